/*
 * Chooses one vendor-specific reader to obtain a device identifier and returns what that reader
 * yields, or null. The static fields capture the upper-cased build manufacturer, brand and
 * product, plus API-level flags, once at class load. getDeviceId tests these against StringDecoder
 * constants and reflective property lookups in a fixed order and returns at the first rule that
 * matches. A device that matches several rules therefore always takes the earliest one. Each
 * private predicate below tests a condition of the same shape as one of the inline checks.
 */
package com.netease.htprotect.deviceid;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

public final class DeviceIdProvider {
    /**
     * Both flags are computed once. Any device for which isAndroidQ is true also has isAndroidP
     * true, so rules gated on P admit Q devices too.
     */
    private static final boolean isAndroidQ;
    private static final boolean isAndroidP;
    private static final String manufacturer;
    private static final String brand;
    private static final String product;

    static {
        isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;  // API 29
        isAndroidP = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;  // API 28
        // Every comparison below is a case-sensitive equals or startsWith against these
        // upper-cased values, which never change after class initialisation.
        manufacturer = Build.MANUFACTURER.toUpperCase();
        brand = Build.BRAND.toUpperCase();
        product = Build.PRODUCT.toUpperCase();
    }

    /**
     * Picks a vendor-specific identifier source from manufacturer, brand, system
     * properties and API level. Must not be called on the main thread.
     */
    public static String getDeviceId(Context context) {
        // Some readers block the calling thread while they wait, for example ServiceIdReader
        // polling for a service binder. On the main looper this throws before any lookup runs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }
        if (matchesVendor(StringDecoder._se_v1("").intern()) && isAndroidQ) {
            return BoundIdReader.readId(context);
        }
        // settingsVendor is held in a local so the next rule can test it again. A device of this
        // vendor that fails the API-level or service-presence test still falls through to
        // DeviceIdentifier.
        String settingsVendor = StringDecoder._se_v1("").intern();
        if ((matchesVendor(settingsVendor)
                || !TextUtils.isEmpty(ReflectStringUtil.invokeStringMethod(StringDecoder._se_v1("").intern(), "")))
                && isAndroidQ
                && SettingsIdReader2.isServicePresent(context)) {
            // A null result object maps to null instead of being dereferenced. The method returns
            // here even when identifier is null, without trying any later rule.
            SettingsIdReader2.SettingsIdResult result = SettingsIdReader2.readSettingsId(context);
            return result == null ? null : result.identifier;
        }
        if (matchesVendor(StringDecoder._se_v1("").intern()) || matchesVendor(settingsVendor)
                || !TextUtils.isEmpty(ReflectStringUtil.invokeStringMethod(StringDecoder._se_v1("").intern(), ""))) {
            // Unlike most rules, this one has no API-level gate, so it applies on any Android
            // version.
            return DeviceIdentifier.getDeviceId(context);
        }
        if ((matchesVendor(StringDecoder._se_v1("").intern()) || matchesVendor(StringDecoder._se_v1("").intern())
                || matchesVendor(StringDecoder._se_v1("").intern()))
                && isAndroidQ) {
            return ReflectionIdReader.readIdByReflection(context);
        }
        if ((matchesVendor(StringDecoder._se_v1("").intern())
                || Build.DISPLAY.toUpperCase().contains(StringDecoder._se_v1("").intern()))
                && isAndroidQ) {
            return ProviderIdReader.getIdFromProvider(context);
        }
        if (matchesVendor(StringDecoder._se_v1("").intern()) && isAndroidQ) {
            return ProviderReader.queryProviderString(context);
        }
        // productPrefix is assigned only when the first manufacturer comparison fails. That is the
        // only path that reaches product.startsWith, so the variable is always set when it is
        // read. The same string is used both as a manufacturer value and as a product-name prefix.
        String productPrefix;
        if ((StringDecoder._se_v1("").intern().equals(manufacturer)
                || (productPrefix = StringDecoder._se_v1("").intern()).equals(manufacturer)
                || StringDecoder._se_v1("").intern().equals(manufacturer)
                || product.startsWith(productPrefix)
                || !TextUtils.isEmpty(ReflectStringUtil.invokeStringMethod(StringDecoder._se_v1("").intern(), "")))
                && isAndroidQ) {
            return IdentifierHelper.getIdentifier(context);
        }
        if (matchesVendor(StringDecoder._se_v1("").intern()) && isAndroidQ) {
            return ServiceIdReader.getIdFromService(context);
        }
        // This rule is gated on P rather than Q, so API 28 devices qualify as well.
        if ((matchesVendor(StringDecoder._se_v1("").intern())
                || !TextUtils.isEmpty(ReflectStringUtil.invokeStringMethod(StringDecoder._se_v1("").intern(), "")))
                && isAndroidP) {
            return ActionServiceIdReader.getIdViaAction(context);
        }
        if ((StringDecoder._se_v1("").intern().equals(manufacturer)
                || StringDecoder._se_v1("").intern().equals(manufacturer)
                || StringDecoder._se_v1("").intern().equals(manufacturer)
                || StringDecoder._se_v1("").intern().equals(brand)
                || !TextUtils.isEmpty(ReflectStringUtil.invokeStringMethod(StringDecoder._se_v1("").intern(), "")))
                && isAndroidP) {
            return KeyguardIdReader.getIdViaKeyguard(context);
        }
        if (matchesVendor(StringDecoder._se_v1("").intern()) && isAndroidQ) {
            String packageId = PackageIdFetcher.fetchId(context);
            // A package id of at least 32 characters is returned directly. A null id or a
            // 31-character id falls back to ServiceBinder.getRemoteId.
            if (packageId != null && packageId.length() >= 32) {
                return packageId;
            }
            return ServiceBinder.getRemoteId(context);
        }
        // In this labelled block, a manufacturer match skips the property check. Otherwise the
        // property, read with a fallback value, must equal a constant ignoring case, or the break
        // leaves the block. Below Q the block also falls through to the rules after it.
        componentServiceCheck:
        {
            if (!StringDecoder._se_v1("").intern().equals(manufacturer)) {
                String propertyValue = ReflectStringUtil.invokeStringMethod(StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern());
                if (TextUtils.isEmpty(propertyValue)
                        || !StringDecoder._se_v1("").intern().equalsIgnoreCase(propertyValue)) {
                    break componentServiceCheck;
                }
            }
            if (isAndroidQ) {
                return ComponentServiceIdReader.getIdViaComponent(context);
            }
        }
        if ((matchesVendor(StringDecoder._se_v1("").intern()) || matchesVendor(StringDecoder._se_v1("").intern()))
                && isAndroidQ) {
            return SettingsIdReader3.getAndroidId(context);
        }
        if (matchesVendor(StringDecoder._se_v1("").intern()) && isAndroidQ) {
            return ReflectiveIdReader.getIdViaClassName(context);
        }
        if (StringDecoder._se_v1("").intern().equals(manufacturer) && isAndroidQ) {
            return ServiceIdQuery.queryServiceId(context);
        }
        if (StringDecoder._se_v1("").intern().equals(manufacturer) && isAndroidQ) {
            return ManufacturerIdReader.readId(context);
        }
        // Because && binds tighter than ||, this returns null whenever SDK_INT is below 32. It
        // also returns null when the property is empty and the manufacturer differs. Example: at
        // SDK 33 with an empty property but a matching manufacturer, the call reaches
        // SettingsIdReader.readId.
        if (TextUtils.isEmpty(ReflectStringUtil.invokeStringMethod(StringDecoder._se_v1("").intern(), ""))
                && !StringDecoder._se_v1("").intern().equals(manufacturer)
                || Build.VERSION.SDK_INT < 32) {
            return null;
        }
        return SettingsIdReader.readId(context);
    }

    private static boolean supportsBoundId() {
        return matchesVendor(StringDecoder._se_v1("").intern());
    }

    /**
     * An empty vendor string never matches, even if manufacturer or brand were also empty. A
     * non-empty vendor matches on either field.
     */
    private static boolean matchesVendor(String vendor) {
        return vendor.isEmpty()
                ? false
                : vendor.equals(manufacturer) || vendor.equals(brand);
    }

    /**
     * Returns true at once when the manufacturer equals the first constant. Otherwise it returns
     * true if the second constant equals the manufacturer, the third does, the product starts with
     * the second, or the property is non-empty.
     */
    private static boolean supportsIdentifierHelper() {
        if (!StringDecoder._se_v1("").intern().equals(manufacturer)) {
            String productPrefix = StringDecoder._se_v1("").intern();
            if (!productPrefix.equals(manufacturer) && !StringDecoder._se_v1("").intern().equals(manufacturer)
                    && !product.startsWith(productPrefix)
                    && TextUtils.isEmpty(ReflectStringUtil.invokeStringMethod(StringDecoder._se_v1("").intern(), ""))) {
                return false;
            }
        }
        return true;
    }

    private static boolean supportsVendorId() {
        return matchesVendor(StringDecoder._se_v1("").intern());
    }

    private static boolean supportsAndroidIdSetting() {
        return matchesVendor(StringDecoder._se_v1("").intern())
                || matchesVendor(StringDecoder._se_v1("").intern());
    }

    private static boolean hasKeyguardIdProperty() {
        return !TextUtils.isEmpty(ReflectStringUtil.invokeStringMethod(StringDecoder._se_v1("").intern(), ""));
    }

    private static boolean supportsSettingsId() {
        return matchesVendor(StringDecoder._se_v1("").intern())
                || !TextUtils.isEmpty(ReflectStringUtil.invokeStringMethod(StringDecoder._se_v1("").intern(), ""));
    }

    private static boolean supportsOaidSettings() {
        return !TextUtils.isEmpty(ReflectStringUtil.invokeStringMethod(StringDecoder._se_v1("").intern(), ""))
                || StringDecoder._se_v1("").intern().equals(manufacturer);
    }

    /**
     * A null or empty property value gives false. A non-empty value must equal the constant
     * ignoring case.
     */
    private static boolean hasComponentServiceProperty() {
        String propertyValue = ReflectStringUtil.invokeStringMethod(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern());
        return !TextUtils.isEmpty(propertyValue)
                && StringDecoder._se_v1("").intern().equalsIgnoreCase(propertyValue);
    }

    private static boolean isKeyguardIdManufacturer() {
        return StringDecoder._se_v1("").intern().equals(manufacturer)
                || StringDecoder._se_v1("").intern().equals(manufacturer)
                || StringDecoder._se_v1("").intern().equals(manufacturer)
                || StringDecoder._se_v1("").intern().equals(brand);
    }

    private static boolean supportsReflectionId() {
        return matchesVendor(StringDecoder._se_v1("").intern())
                || matchesVendor(StringDecoder._se_v1("").intern())
                || matchesVendor(StringDecoder._se_v1("").intern());
    }

    private static boolean supportsOaidProvider() {
        return matchesVendor(StringDecoder._se_v1("").intern())
                || matchesVendor(StringDecoder._se_v1("").intern());
    }

    private static boolean supportsServiceId() {
        return matchesVendor(StringDecoder._se_v1("").intern());
    }

    private static boolean supportsPackageId() {
        return matchesVendor(StringDecoder._se_v1("").intern());
    }

    private static boolean supportsProviderId() {
        return matchesVendor(StringDecoder._se_v1("").intern())
                || Build.DISPLAY.toUpperCase().contains(StringDecoder._se_v1("").intern());
    }

    private static boolean supportsReflectiveId() {
        return matchesVendor(StringDecoder._se_v1("").intern());
    }

    private static boolean supportsQaid() {
        return matchesVendor(StringDecoder._se_v1("").intern())
                || !TextUtils.isEmpty(ReflectStringUtil.invokeStringMethod(StringDecoder._se_v1("").intern(), ""));
    }

    private static boolean hasIdentifierProperty() {
        return !TextUtils.isEmpty(ReflectStringUtil.invokeStringMethod(StringDecoder._se_v1("").intern(), ""));
    }
}
