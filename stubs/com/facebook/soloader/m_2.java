// Stand-in for SoLoader's LogUtil.
package com.facebook.soloader;

import android.util.Log;

public final class m_2 {
    private m_2() {
    }

    public static void c(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }
}
