// Stand-in for SoLoader's SoSource (SoLoader ships only as an AAR): a place native libraries load from.
package com.facebook.soloader;

import android.os.StrictMode;

public abstract class a0_2 {

    // Name of the source.
    public abstract String c();

    // Loads the library; 1 when loaded here, 0 when this source doesn't hold it.
    public abstract int d(String soName, int loadFlags, StrictMode.ThreadPolicy threadPolicy);

    // Prepares the source before use; nothing to do for a plain one.
    public void e(int flags) {
    }

    @Override
    public String toString() {
        return c();
    }
}
