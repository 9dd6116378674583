/*
 * Decides whether a package with a fixed name is usable by this app.
 * checkGooglePlayServicesAvailable first compares the caller's manifest metadata, then looks up
 * that package, and on devices failing both SystemFeatures checks a second fixed package as well.
 * It verifies their signatures through SignatureVerifier, then the version against a minimum and
 * the enabled state, returning 0, 1, 2, 3 or 9. isUserResolvableError and isUserRecoverable
 * classify such codes, the latter through isPackageEnabled, which consults install sessions and
 * isRestrictedProfile.
 */
package app.keys;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.BaseBundle;
import android.os.UserManager;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesIncorrectManifestValueException;
import com.google.android.gms.common.GooglePlayServicesMissingManifestValueException;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.connect.MetaDataLoader;
import app.connect.Preconditions;
import app.feature.DeviceVersion;
import app.feature.SystemFeatures;
import app.feature.VersionUtils;

public abstract class PlayServicesUtil {

    public static final int expectedVersionCode = 12451000;

    public static final AtomicBoolean sCheckedFlag = new AtomicBoolean();
    /**
     * When set, checkGooglePlayServicesAvailable skips the manifest metadata comparison for every
     * caller.
     */
    public static final AtomicBoolean sSkipPackageCheck = new AtomicBoolean();

    public static String getErrorString(int statusCode) {
        return Status2.statusCodeToString(statusCode);
    }

    public static Context getRemoteContext(Context context) {
        try {
            // Flag 3 is CONTEXT_INCLUDE_CODE | CONTEXT_IGNORE_SECURITY, so the context can load
            // that package's code; null means the package is not installed.
            return context.createPackageContext(
                    apkmanager.stringen.v1.StringDecoder._se_v1("").intern(), 3);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static Resources getRemoteResources(Context context) {
        try {
            return context.getPackageManager()
                    .getResourcesForApplication(apkmanager.stringen.v1.StringDecoder._se_v1("").intern());
        } catch (PackageManager.NameNotFoundException e) {
            // Returns null rather than throwing when the package is not installed.
            return null;
        }
    }

    /**
     * Returns 0 when the services package is installed, correctly signed, recent enough
     * and enabled; otherwise an error code.
     */
    public static int checkGooglePlayServicesAvailable(Context context, int minApkVersion) {
        final String TAG = apkmanager.stringen.v1.StringDecoder._se_v1("").intern();

        try {
            // Probes a string from the library's resources; a failure is only logged and the check
            // continues.
            context.getResources().getString(com.google.android.gms.common.R.string.common_google_play_services_unknown_issue);
        } catch (Throwable e) {
            Log.e(TAG, apkmanager.stringen.v1.StringDecoder._se_v1("").intern());
        }

        final String contextName = context.getPackageName();
        final String servicesPackage = apkmanager.stringen.v1.StringDecoder._se_v1("").intern();

        // The metadata check is skipped when the caller is itself the services package or
        // sSkipPackageCheck is set.
        if (!servicesPackage.equals(contextName) && !sSkipPackageCheck.get()) {

            final int servicesVersionCode = MetaDataLoader.getMetaDataInt(context);

            // A metadata value of 0 throws the missing-value exception; any other value except
            // expectedVersionCode throws the incorrect-value exception carrying that value.
            if (servicesVersionCode == 0)
                throw new GooglePlayServicesMissingManifestValueException();

            if (servicesVersionCode != expectedVersionCode)
                throw new GooglePlayServicesIncorrectManifestValueException(servicesVersionCode);
        }

        // The second package is only looked up and verified when neither device check applies.
        final boolean isInstantAppsEnabled = SystemFeatures.isCombinedFeature(context);
        final boolean requiresNonZeroAnyFeatures =
                !isInstantAppsEnabled && !SystemFeatures.hasAnyFeature(context);

        // A negative minimum version fails here, before any package lookup.
        Preconditions.checkArgument(minApkVersion >= 0);

        final String targetPkg = context.getPackageName();
        final PackageManager packageManager = context.getPackageManager();
        PackageInfo appPackageInfo = null;

        if (requiresNonZeroAnyFeatures) {
            try {
                // Flags 8256 combine GET_SIGNATURES (64) and GET_UNINSTALLED_PACKAGES (8192), so
                // signatures are returned and a package uninstalled with data kept is still found;
                // absence gives 9.
                appPackageInfo = packageManager.getPackageInfo(apkmanager.stringen.v1.StringDecoder._se_v1("").intern(), 8256);
            } catch (PackageManager.NameNotFoundException e) {
                Log.w(TAG, String.valueOf(targetPkg)
                        .concat(apkmanager.stringen.v1.StringDecoder._se_v1("").intern()));
                return 9;
            }
        }

        try {
            // Flag 64 requests the signatures that isPackageGoogleSigned reads; if this package is
            // absent, the outer catch returns 1.
            PackageInfo servicesInfo = packageManager.getPackageInfo(servicesPackage, 64);

            // The result is discarded; the call ensures the singleton exists, running
            // KeyHolder.initialize on the first call, before any signature is checked.
            SignatureVerifier.getInstance(context);

            if (!SignatureVerifier.isPackageGoogleSigned(servicesInfo, true)) {

                Log.w(TAG, String.valueOf(targetPkg).concat(apkmanager.stringen.v1.StringDecoder._se_v1("").intern()));
                return 9;

            } else {

                if (requiresNonZeroAnyFeatures) {

                    // Non-null here: with requiresNonZeroAnyFeatures true, the lookup above either
                    // filled appPackageInfo or already returned 9.
                    Preconditions.checkNotNull(appPackageInfo);

                    if (!SignatureVerifier.isPackageGoogleSigned(appPackageInfo, true)) {
                        Log.w(TAG, String.valueOf(targetPkg).concat(apkmanager.stringen.v1.StringDecoder._se_v1("").intern()));
                        return 9;
                    }

                }

                // Both packages must share the same first signature; a mismatch gives 9 even when
                // each was accepted on its own.
                if (requiresNonZeroAnyFeatures && appPackageInfo != null &&
                        !appPackageInfo.signatures[0].equals(servicesInfo.signatures[0])) {

                    Log.w(TAG, String.valueOf(targetPkg).concat(apkmanager.stringen.v1.StringDecoder._se_v1("").intern()));
                    return 9;

                } else if (VersionUtils.normalizeVersionCode(servicesInfo.versionCode)

                        < VersionUtils.normalizeVersionCode(minApkVersion)) {

                    // Both versions pass through normalizeVersionCode before comparing; a lower
                    // installed version logs the minimum and actual codes and gives 2.
                    int versionCode = servicesInfo.versionCode;
                    Log.w(TAG, apkmanager.stringen.v1.StringDecoder._se_v1("").intern() + targetPkg +
                            apkmanager.stringen.v1.StringDecoder._se_v1("").intern() + minApkVersion + apkmanager.stringen.v1.StringDecoder._se_v1("").intern() +
                            versionCode);

                    return 2;

                } else {

                    ApplicationInfo servicesApplicationInfo = servicesInfo.applicationInfo;

                    // PackageInfo may come back without applicationInfo, so it is fetched
                    // separately; if the package is gone by then, 1 is returned.
                    if (servicesApplicationInfo == null) {

                        try {
                            servicesApplicationInfo = packageManager.getApplicationInfo(servicesPackage, 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            Log.wtf(TAG, String.valueOf(targetPkg).concat(apkmanager.stringen.v1.StringDecoder._se_v1("").intern()), e);
                            return 1;
                        }
                    }

                    // Only a verified, recent enough package reaches here: enabled gives 0,
                    // disabled gives 3.
                    return servicesApplicationInfo.enabled ? 0 : 3;

                }

            }

        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, String.valueOf(targetPkg).concat(apkmanager.stringen.v1.StringDecoder._se_v1("").intern()));
            return 1;
        }
    }

    public static boolean isUserRecoverable(Context context, int errorCode) {
        // 18 always counts as recoverable, and 1 only when isPackageEnabled accepts the named
        // package; every other code, including 2, 3 and 9, returns false.
        if (errorCode == 18) {
            return true;
        } else if (errorCode == 1) {
            return isPackageEnabled(context, apkmanager.stringen.v1.StringDecoder._se_v1("").intern());
        }
        return false;
    }

    public static boolean isRestrictedProfile(Context context) {
        if (DeviceVersion.supportsApplicationRestrictions()) {

            // The system service fetched by name is cast to UserManager, and the restriction
            // bundle is read for this app's own package.
            Object systemService = context.getSystemService(apkmanager.stringen.v1.StringDecoder._se_v1("").intern());
            Preconditions.checkNotNull(systemService);
            UserManager userManager = (UserManager) systemService;
            BaseBundle applicationRestrictions = userManager.getApplicationRestrictions(context.getPackageName());

            // True only when a fixed key in the restrictions holds a fixed value; a missing bundle
            // or key gives false.
            if (applicationRestrictions != null &&
                    apkmanager.stringen.v1.StringDecoder._se_v1("").intern().equals(applicationRestrictions.getString(
                            apkmanager.stringen.v1.StringDecoder._se_v1("").intern())))
                return true;
        }
        return false;
    }

    public static boolean isUserResolvableError(int errorCode) {
        // These four are exactly the non-zero codes checkGooglePlayServicesAvailable returns; 18,
        // accepted by isUserRecoverable, is not among them.
        switch (errorCode) {
            case 1: // fall through
            case 2: // fall through
            case 3: // fall through
            case 9:
                return true;
            default:
                return false;
        }
    }

    public static boolean isPackageEnabled(Context context, String packageName) {
        // Decides below whether the restricted-profile check is skipped.
        final boolean isSearchingForServices = packageName.equals(apkmanager.stringen.v1.StringDecoder._se_v1("").intern());

        if (DeviceVersion.supportsPackageInstaller()) {

            List<PackageInstaller.SessionInfo> allSessions;

            try {
                allSessions = context.getPackageManager().getPackageInstaller().getAllSessions();
            } catch (Exception e) {
                // Any failure listing sessions gives false at once, without trying the
                // PackageManager lookup.
                return false;
            }

            // A package that is currently being installed counts as present.
            for (PackageInstaller.SessionInfo si : allSessions)
                if (packageName.equals(si.getAppPackageName()))
                    return true;
        }

        PackageManager packageManager = context.getPackageManager();
        try {
            // Flag 8192 also finds packages uninstalled with data kept; for the fixed name only
            // enabled matters, while other packages also need the profile not to be restricted.
            final ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 8192);
            if (isSearchingForServices) {
                return applicationInfo.enabled;
            } else return applicationInfo.enabled && !isRestrictedProfile(context);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
