/*
 * Holds six charsets that are resolved by name once, when the class is first initialised, so
 * callers share these constants instead of looking each charset up on every use.
 */
package app.device;

import apkmanager.stringen.v1.H9f741363;

import java.nio.charset.Charset;

public abstract class Charsets {

    /**
     * Charset.forName throws if the name is unknown or unsupported, and a throw here fails
     * initialisation of the whole class.
     */
    public static final Charset charsetA = Charset.forName(H9f741363._se_v1("").intern());

    public static final Charset charsetB = Charset.forName(H9f741363._se_v1("").intern());

    public static final Charset charsetC = Charset.forName(H9f741363._se_v1("").intern());

    public static final Charset charsetD = Charset.forName(H9f741363._se_v1("").intern());

    public static final Charset charsetE = Charset.forName(H9f741363._se_v1("").intern());

    public static final Charset charsetF = Charset.forName(H9f741363._se_v1("").intern());

}
