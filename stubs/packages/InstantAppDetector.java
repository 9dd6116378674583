// Stand-in for Play services' instant-app check (a renamed copy): asks the package manager whether
// this app runs as an instant app.
package packages;

import android.content.Context;

public final class InstantAppDetector {
    public static boolean isInstantApp(Context context) {
        return context.getPackageManager().isInstantApp();
    }
}
