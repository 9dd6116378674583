/*
 * Checks whether the running process holds a permission, using its own pid and uid.
 */
package app.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import apkmanager.stringen.v1.H9f741363;

public abstract class PermissionUtils {

    /**
     * Checks one fixed permission name through hasPermission.
     */
    public static boolean hasAppPermission(Context context) {
        return hasPermission(context, H9f741363._se_v1("").intern());
    }

    public static boolean hasPermission(Context context, String permission) {
        // A null permission counts as granted, so callers passing null get true.
        if (permission == null) {
            return true;
        }
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

}
