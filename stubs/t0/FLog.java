// Stand-in for Fresco's FLog (an AAR): logs through android.util.Log.
package t0;

import android.util.Log;

public final class FLog {
    public static void log(Class<?> cls, String message, Object arg) {
        Log.w(cls.getSimpleName(), message + " " + arg);
    }
}
