/*
 * Loads the package and version names once per instance; the device model and SDK level are fixed
 * when the object is built.
 */
package app.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

// The app and device facts sent with each request.
public class AppInfo {

    public String packageName;
    public String versionName;
    public final String model = Build.MODEL;
    public final int sdkInt = Build.VERSION.SDK_INT;

    public synchronized void load(Context context) {
        // A set package name means load has already run, so later calls return at once;
        // synchronized stops two first calls from both loading.
        if (packageName != null) {
            return;
        }
        packageName = context.getPackageName();
        try {
            PackageInfo p = context.getPackageManager().getPackageInfo(packageName, 0);
            // If the package lookup fails, versionName stays null.
            versionName = p.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }
}
