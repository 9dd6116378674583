package app.keys;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import apkmanager.stringen.v1.StringDecoder;

import app.wrappers.AppLabelResolver;
import compat.PendingIntentFlags;

import app.feature.SystemFeatures;

/**
 * Base of {@link ApiAvailability}: builds resolution intents and runs the availability checks.
 */
public class AvailabilityBase {
    /**
     * Version used by {@link #getAvailability(Context)} and in the resolution query.
     */
    public static final int clientVersion = PlayServicesUtil.expectedVersionCode;

    public static final AvailabilityBase instance = new AvailabilityBase();

    /**
     * Returns an {@link Intent} capable of resolving the given {@code errorCode}.
     *
     * @param context The context for which a resolution
     *                should be created.
     * @param errorCode The error code to resolve.
     * @param auth if not empty, added to the query built for codes 1 and 2.
     * @return an {@link Intent} or {@code null} if no
     *         resolution is available.
     */
    public Intent getResolutionIntent(Context context, int errorCode, String auth) {
        String specificPart = StringDecoder._se_v1("").intern();
        switch (errorCode) {
            case 1:
            case 2:
                if (context != null && SystemFeatures.isCombinedFeature(context)) {
                    Intent intent = new Intent(StringDecoder._se_v1("").intern());
                    intent.setPackage(StringDecoder._se_v1("").intern());
                    return intent;
                }
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(StringDecoder._se_v1("").intern()).append(clientVersion);
                String separator = StringDecoder._se_v1("").intern();
                stringBuilder.append(separator);
                if (!TextUtils.isEmpty(auth)) {
                    stringBuilder.append(auth);
                }
                stringBuilder.append(separator);
                if (context != null) {
                    stringBuilder.append(context.getPackageName());
                }
                stringBuilder.append(separator);
                if (context != null) {
                    try {
                        stringBuilder.append(AppLabelResolver.getPackageManager(context).getPackageInfo(context.getPackageName(), 0).versionCode);
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                }
                String uri = stringBuilder.toString();
                Intent intent2 = new Intent(StringDecoder._se_v1("").intern());
                Uri.Builder buildUpon = Uri.parse(StringDecoder._se_v1("").intern()).buildUpon().appendQueryParameter(StringDecoder._se_v1("").intern(), specificPart);
                if (!TextUtils.isEmpty(uri)) {
                    buildUpon.appendQueryParameter(StringDecoder._se_v1("").intern(), uri);
                }
                intent2.setData(buildUpon.build());
                intent2.setPackage(StringDecoder._se_v1("").intern());
                intent2.addFlags(524288);
                return intent2;
            case 3:
                Intent intent1 = new Intent(StringDecoder._se_v1("").intern());
                intent1.setData(Uri.fromParts(StringDecoder._se_v1("").intern(), specificPart, null));
                return intent1;
            default:
                return null;
        }
    }

    /**
     * Returns a {@code PendingIntent} built from {@link #getResolutionIntent},
     * or {@code null} if there is no resolution for the error code.
     *
     * @param context The application context.
     * @param errorCode The error code to resolve.
     * @param requestCode The request code of the {@code PendingIntent}.
     */
    public PendingIntent getErrorPendingIntent(Context context, int errorCode, int requestCode) {
        return getPendingIntentWithAction(context, errorCode, requestCode, null);
    }

    /**
     * Returns a {@link PendingIntent} built from the result of a call to
     * {@link #getResolutionIntent(Context, int, String)}.
     * If no suitable intent is available, returns {@code null}.
     */
    public PendingIntent getPendingIntentWithAction(Context context, int error, int requestCode, String auth) {
        Intent intent = getResolutionIntent(context, error, auth);
        if (intent == null) {
            return null;
        }
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntentFlags.BASE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Returns the name of the given error code.
     *
     * @param code The error code.
     */
    @NonNull public String getErrorString(int code) {
        return PlayServicesUtil.getErrorString(code);
    }

    /**
     * Runs {@link #checkAvailability(Context, int)} with {@link #clientVersion}.
     *
     * @param context The context used for the check.
     */
    public int getAvailability(@NonNull Context context) {
        return checkAvailability(context, clientVersion);
    }

    /**
     * Checks whether the service is available in at least the given version.
     *
     * @param context The context used for the check.
     * @param minApkVersion The minimum version that is requested.
     */
    public int checkAvailability(@NonNull Context context, int minApkVersion) {
        int code = PlayServicesUtil.checkGooglePlayServicesAvailable(context, minApkVersion);
        // Report 18 in place of the code when the check flags it.
        if (PlayServicesUtil.isUserRecoverable(context, code)) {
            return 18;
        }
        return code;
    }

    public boolean isPackageInstalled(@NonNull Context context, @NonNull String packageName) {
        return PlayServicesUtil.isPackageEnabled(context, packageName);
    }

    public boolean isUserResolvable(int errorCode) {
        return PlayServicesUtil.isUserResolvableError(errorCode);
    }
}
