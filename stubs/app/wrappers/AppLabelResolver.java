// Stand-in for Play services' Wrappers (a renamed copy): hands out the package manager wrapper of
// a context's application.
package app.wrappers;

import android.content.Context;

public final class AppLabelResolver {
    public static PackageManagerWrapper getPackageManager(Context context) {
        Context app = context.getApplicationContext();
        return new PackageManagerWrapper(app != null ? app : context);
    }
}
