// Stand-in for Play services' PendingIntent flag helper (a renamed copy): the flag that newer
// platforms require on every PendingIntent.
package compat;

import android.app.PendingIntent;
import android.os.Build;

public final class PendingIntentFlags {
    public static final int BASE = Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0;
}
