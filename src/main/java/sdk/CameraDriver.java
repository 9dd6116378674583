package sdk;

import android.content.Intent;

// Tells whether an intent is a wake-up link the SDK can look up: a VIEW intent with data.
public abstract class CameraDriver {

    public static boolean canHandle(Intent intent) {
        return intent != null && intent.getData() != null && Intent.ACTION_VIEW.equals(intent.getAction());
    }
}
