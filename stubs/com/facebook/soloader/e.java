// Stand-in for SoLoader's DirectorySoSource: loads libraries found in one directory.
package com.facebook.soloader;

import android.os.StrictMode;

import java.io.File;

public class e extends a0_2 {
    public final File a;
    public final int b;

    public e(File soDirectory, int flags) {
        this.a = soDirectory;
        this.b = flags;
    }

    @Override
    public String c() {
        return "DirectorySoSource";
    }

    @Override
    public int d(String soName, int loadFlags, StrictMode.ThreadPolicy threadPolicy) {
        File lib = new File(a, soName);
        if (!lib.isFile()) {
            return 0;
        }
        // Loads only this file and ignores the flags; SoLoader can first load its dependencies.
        System.load(lib.getAbsolutePath());
        return 1;
    }

    @Override
    public String toString() {
        return c() + " " + a + " (flags " + b + ")";
    }
}
