// Stand-in for the live player SDK's base and its licence check. No licence server can be reached
// here, so every licence is refused: the listener hears a failure and the player will not play.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TXLiveBase {
    public static final int LICENCE_VERIFY_FAILED = -1;

    private static final TXLiveBase INSTANCE = new TXLiveBase();
    private static volatile TXLiveBaseListener listener;
    static int logLevel;

    private boolean licenceValid;

    public static TXLiveBase getInstance() {
        return INSTANCE;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void setListener(TXLiveBaseListener l) {
        listener = l;
    }

    public void setLicence(Context context, String url, String key) {
        licenceValid = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            TXLiveBaseListener l = listener;
            if (l != null) {
                l.onLicenceLoaded(LICENCE_VERIFY_FAILED, "licence verification failed");
            }
        });
    }

    public boolean isLicenceValid() {
        return licenceValid;
    }
}
