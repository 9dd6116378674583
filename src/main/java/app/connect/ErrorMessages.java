/*
 * Builds the user-facing texts for a Play services problem, keyed by an integer error code: button
 * labels, body texts, titles and notification tickers. Most texts come from local resources,
 * formatted with the app label from getAppLabel. Some codes instead look up a string by name in
 * resources obtained through PlayServicesUtil.getRemoteResources, using getResourceString. That
 * lookup keeps a static name-to-string cache and the locale it belongs to, both under one lock, so
 * a change of device locale empties the cache before the next read. formatResourceString falls
 * back to the local unknown-issue text when the remote lookup yields null.
 */
package app.connect;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.SimpleArrayMap;
import androidx.core.os.ConfigurationCompat;

import apkmanager.stringen.v1.StringDecoder;

import app.feature.SystemFeatures;
import app.keys.PlayServicesUtil;
import app.wrappers.AppLabelResolver;

import com.google.android.gms.base.R;

import java.util.Locale;

/**
 * ErrorMessages provides utility methods to generate user-readable error messages.
 */
public abstract class ErrorMessages {

    /**
     * Strings read by name from the remote resources; valid only for cachedLocale and accessed
     * only while holding this map's own monitor in getResourceString.
     */
    public static final SimpleArrayMap<String, String> resourceCache = new SimpleArrayMap<>();
    /**
     * Locale the cached entries were read in; null until the first getResourceString call, so that
     * first call always clears the cache and sets this field.
     */
    public static java.util.Locale cachedLocale;

    /**
     * Returns the label the package manager gives for this package. If that lookup throws
     * NameNotFoundException or NullPointerException, it uses ApplicationInfo.name instead, and the
     * package name when that is null or empty.
     */
    public static String getAppLabel(Context context) {
        String packageName = context.getPackageName();
        try {
            return AppLabelResolver.getPackageManager(context)
                    .getApplicationLabel(packageName)
                    .toString();
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            // Fallback to ApplicationInfo.name.
            String appName = context.getApplicationInfo().name;
            return TextUtils.isEmpty(appName) ? packageName : appName;
        }
    }

    /**
     * Codes 1, 2 and 3 map to install, update and enable labels; any other code, including
     * negative ones, yields the platform OK label.
     */
    public static String getActionButtonText(Context context, int errorCode) {
        Resources resources = context.getResources();
        switch (errorCode) {
            case 1:
                return resources.getString(R.string.common_google_play_services_install_button);

            case 2:
                return resources.getString(R.string.common_google_play_services_update_button);

            case 3:
                return resources.getString(R.string.common_google_play_services_enable_button);

            default:
                return resources.getString(android.R.string.ok);
        }
    }

    /**
     * Codes 1, 2, 3, 9, 18 and the default use local format strings with the app label as the
     * argument. Codes 5, 7, 16, 17 and 20 go through formatResourceString, so they depend on
     * remote resources and fall back to the unknown-issue text.
     */
    public static String getErrorText(Context context, int errorCode) {
        Resources resources = context.getResources();
        String appName = getAppLabel(context);
        switch (errorCode) {
            case 1:
                return resources.getString(R.string.common_google_play_services_install_text, appName);

            case 2:
                // When SystemFeatures.isCombinedFeature holds, a separate update text that takes
                // no app name is returned instead.
                if (SystemFeatures.isCombinedFeature(context)) {
                    return resources.getString(R.string.common_google_play_services_wear_update_text);
                }
                return resources.getString(R.string.common_google_play_services_update_text, appName);

            case 3:
                return resources.getString(R.string.common_google_play_services_enable_text, appName);

            case 5:
                return formatResourceString(context,
                        StringDecoder._se_v1("")
                                .intern(), appName);

            case 7:
                return formatResourceString(context,
                        StringDecoder._se_v1("")
                                .intern(), appName);

            case 9:
                return resources.getString(R.string.common_google_play_services_unsupported_text, appName);

            case 16:
                return formatResourceString(context,
                        StringDecoder._se_v1("")
                                .intern(), appName);

            case 17:
                return formatResourceString(context,
                        StringDecoder._se_v1("")
                                .intern(), appName);

            case 18:
                return resources.getString(R.string.common_google_play_services_updating_text, appName);

            case 20:
                return formatResourceString(context,
                        StringDecoder._se_v1("")
                                .intern(), appName);

            // Any unlisted code, for example 4 or 6, gets the unknown-issue text formatted with
            // the app label.
            default:
                return resources.getString(
                        com.google.android.gms.common.R.string.common_google_play_services_unknown_issue,
                        appName);
        }
    }

    /**
     * Codes 6 and 19 are resolved by name through formatResourceString; every other code is passed
     * to getErrorText unchanged.
     */
    public static String getErrorTextOrDefault(Context context, int errorCode) {
        if (errorCode != 6
                && errorCode != 19) {
            return getErrorText(context, errorCode);
        }

        String appName = getAppLabel(context);
        return formatResourceString(context,
                StringDecoder._se_v1("")
                        .intern(), appName);
    }

    /**
     * Code 6 takes its ticker from a remote lookup and every other code from getErrorTitle. Either
     * may give null, which is replaced by the local generic ticker text.
     */
    public static String getNotificationTicker(Context context, int errorCode) {
        String tickerText;
        if (errorCode == 6) {
            tickerText = getResourceString(context,
                    StringDecoder._se_v1("")
                            .intern());
        } else {
            tickerText = getErrorTitle(context, errorCode);
        }

        if (tickerText == null) {
            tickerText = context.getResources().getString(
                    R.string.common_google_play_services_notification_ticker);
        }
        return tickerText;
    }

    /**
     * Returns null for codes with no title. Codes 4, 6 and 18 do so silently; 8, 9, 10, 11, 16 and
     * unknown codes log an error first. Codes 5, 7, 17 and 20 log and then return a remote string,
     * which may itself be null.
     */
    public static String getErrorTitle(Context context, int errorCode) {
        Resources resources = context.getResources();
        // Log tag shared by every Log.e call in the switch below.
        String tag = StringDecoder._se_v1("")
                .intern();
        switch (errorCode) {
            case 1:
                return resources.getString(R.string.common_google_play_services_install_title);

            case 2:
                return resources.getString(R.string.common_google_play_services_update_title);

            case 3:
                return resources.getString(R.string.common_google_play_services_enable_title);

            case 4:
            case 6:
            case 18:
                return null;

            case 5:
                Log.e(tag,
                        StringDecoder._se_v1("")
                                .intern());
                return getResourceString(context,
                        StringDecoder._se_v1("")
                                .intern());

            case 7:
                Log.e(tag,
                        StringDecoder._se_v1("")
                                .intern());
                return getResourceString(context,
                        StringDecoder._se_v1("")
                                .intern());

            case 8:
                Log.e(tag,
                        StringDecoder._se_v1("")
                                .intern());
                return null;

            case 9:
                Log.e(tag,
                        StringDecoder._se_v1("")
                                .intern());
                return null;

            case 10:
                Log.e(tag,
                        StringDecoder._se_v1("")
                                .intern());
                return null;

            case 11:
                Log.e(tag,
                        StringDecoder._se_v1("")
                                .intern());
                return null;

            case 16:
                Log.e(tag,
                        StringDecoder._se_v1("")
                                .intern());
                return null;

            case 17:
                Log.e(tag,
                        StringDecoder._se_v1("")
                                .intern());
                return getResourceString(context,
                        StringDecoder._se_v1("")
                                .intern());

            case 20:
                Log.e(tag,
                        StringDecoder._se_v1("")
                                .intern());
                return getResourceString(context,
                        StringDecoder._se_v1("")
                                .intern());

            // The unknown code is appended to the logged message so the log shows which value was
            // unhandled.
            default:
                Log.e(tag,
                        StringDecoder._se_v1("")
                                .intern() + errorCode);
                return null;
        }
    }

    /**
     * Lookup a string resource and format it with application name.
     */
    public static String formatResourceString(Context context, String resourceName,
                                              String appName) {
        Resources resources = context.getResources();
        // Null here means the remote resources were unavailable, the name was not found, or the
        // string was empty.
        String format = getResourceString(context, resourceName);
        if (format == null) {
            format = resources.getString(
                    com.google.android.gms.common.R.string.common_google_play_services_unknown_issue);
        }
        // Formats in the configuration locale with appName as the only argument; if the fallback
        // text has no placeholder, String.format ignores the extra argument.
        return String.format(resources.getConfiguration().locale, format, appName);
    }

    /**
     * Gets a string resource and caches it for future accesses.
     */
    public static String getResourceString(Context context, String resourceName) {
        // The locale check, cache read, remote lookup and insertion all run under this lock, so a
        // concurrent locale switch cannot leave strings of another locale in the cache.
        synchronized (resourceCache) {
            java.util.Locale currentLocale = ConfigurationCompat.getLocales(
                    context.getResources().getConfiguration()).get(0);
            // Compares only the first locale in the configuration's list. For example, a switch
            // from en-US to de-DE clears every entry, so the next read fetches the German text
            // again.
            if (!currentLocale.equals(cachedLocale)) {
                // If locale has changed, reset cache.
                resourceCache.clear();
                cachedLocale = currentLocale;
            }

            String resource = resourceCache.get(resourceName);
            if (resource != null) {
                return resource;
            }

            // On a cache miss the remote resources are fetched again. If they are unavailable,
            // null is returned and nothing is cached, so later calls retry the lookup.
            Resources wrapper = PlayServicesUtil.getRemoteResources(context);
            if (wrapper == null) {
                return null;
            }
            // getIdentifier returns 0 when no resource of that name exists, which the check below
            // treats as missing.
            int resId = wrapper.getIdentifier(resourceName,
                    StringDecoder._se_v1("")
                            .intern(),
                    StringDecoder._se_v1("")
                            .intern());
            if (resId == 0) {
                Log.w(StringDecoder._se_v1("")
                                .intern(),
                        StringDecoder._se_v1("")
                                .intern() + resourceName);
                return null;
            }
            resource = wrapper.getString(resId);
            // Empty strings count as missing and are not cached, so each later request for that
            // name repeats the lookup and the warning.
            if (TextUtils.isEmpty(resource)) {
                Log.w(StringDecoder._se_v1("")
                                .intern(),
                        StringDecoder._se_v1("")
                                .intern() + resourceName);
                return null;
            }
            // Only non-empty strings reach the cache, so a cache hit never returns null or an
            // empty string.
            resourceCache.put(resourceName, resource);
            return resource;
        }
    }

}
