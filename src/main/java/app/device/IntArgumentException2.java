/*
 * An unchecked argument exception whose message is a fixed prefix followed by the rejected int.
 */
package app.device;

import apkmanager.stringen.v1.H9f741363;

public class IntArgumentException2 extends IllegalArgumentException {

    public IntArgumentException2(int value) {
        super(H9f741363._se_v1("")
                .intern() + value);
    }
}
