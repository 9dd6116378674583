/*
 * Loads a native library through System.loadLibrary and reports 1 on success, 0 when an Exception
 * is thrown.
 */
package com.facebook.soloader;

import android.os.StrictMode;

import apkmanager.stringen.v1.StringDecoder;

public class b0_2 extends a0_2 {

    public b0_2() {
    }

    @Override
    public String c() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public int d(String shortName, int i, StrictMode.ThreadPolicy threadPolicy) {
        try {
            // Drops three characters at each end, so "libfoo.so" becomes "foo"; names shorter than
            // six characters throw StringIndexOutOfBoundsException, which the catch turns into 0.
            System.loadLibrary(shortName.substring(3, shortName.length() - 3));
        } catch (Exception exception) {
            String msg = StringDecoder._se_v1("").intern() + shortName;
            m_2.c(StringDecoder._se_v1("").intern(), msg, exception);
            return 0;
        }
        return 1;
    }

    @Override
    public String toString() {
        return c() + StringDecoder._se_v1("").intern() + SysUtil.getClassLoaderLdLoadLibrary() + StringDecoder._se_v1("").intern();
    }
}
