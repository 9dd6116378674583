/*
 * Wraps an e built over the app's native library directory, forwarding d and e calls to it and
 * wrapping its string form with the label from c. b rebuilds the wrapped object from a fresh
 * context with flag bit 1 added.
 */
package com.facebook.soloader;

import android.content.Context;
import android.os.StrictMode;

import apkmanager.stringen.v1.StringDecoder;

import java.io.File;

public class a_2 extends a0_2 implements s_2 {
    public e b;
    public final int a;

    public a_2(Context context, int flags) {
        this.a = flags;
        this.b = new e(f(context), flags);
    }

    public static File f(Context context) {
        return new File(context.getApplicationInfo().nativeLibraryDir);
    }

    @Override
    public a0_2 b(Context context) {
        // ORs bit 1 into the stored flags without changing a: flags 2 give 3, flags 3 stay 3.
        this.b = new e(f(context), a | 1);
        return this;
    }

    @Override
    public String c() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public int d(String shortName, int i, StrictMode.ThreadPolicy threadPolicy) {
        return b.d(shortName, i, threadPolicy);
    }

    @Override
    public void e(int flags) {
        b.e(flags);
    }

    @Override
    public String toString() {
        return c() + StringDecoder._se_v1("").intern() + b.toString() + StringDecoder._se_v1("").intern();
    }
}
