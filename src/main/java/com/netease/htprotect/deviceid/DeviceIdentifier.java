/*
 * Resolves a device ID with a limit-tracking flag through a fixed order of sources. resolveId
 * first returns a pair cached in two Settings.Global keys, scheduling an IdCacheTask on the shared
 * executor when it does. Without a cache, it reads the meta-data version of the package chosen by
 * PackageResolver. When that version is at least 30462100 and isTrustedProvider accepts the
 * provider's owning app, it queries the content provider at providerUri. Otherwise it binds to an
 * IIdentifierService in that package. fetchId runs the same selection but skips the Settings
 * cache.
 */
package com.netease.htprotect.deviceid;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 设备 id 管理
 *
 */
public final class DeviceIdentifier {

    /**
     * Returns null when no source produced a result; a non-null IdResult may still carry a null
     * identifier, for example when the bound service returned null.
     */
    public static String getDeviceId(Context context) {
        IdResult result = resolveId(context);
        if (result == null) {
            return null;
        }
        return result.identifier;
    }

    /**
     * Immutable pair of the resolved ID and its flag; identifier is package-private so getDeviceId
     * can read it directly.
     */
    public static final class IdResult {
        final String identifier;
        @SuppressWarnings("unused")
        private final boolean limitAdTracking;

        public IdResult(String identifier, boolean limitAdTracking) {
            this.identifier = identifier;
            this.limitAdTracking = limitAdTracking;
        }
    }

    /**
     * Built once at class load; its authority is what isTrustedProvider resolves, and
     * queryProviderId queries it.
     */
    private static final Uri providerUri = new Uri.Builder()
        .scheme(StringDecoder._se_v1("").intern())
        .authority(StringDecoder._se_v1("").intern())
        .path(StringDecoder._se_v1("").intern()).build();

    public static final class PackageResolver {
        /**
         * Collapses every failure to null, including an empty name, null context, a missing
         * PackageManager and NameNotFoundException, so callers need only a null check.
         */
        private static PackageInfo getPackageInfoSafe(Context context, String packageName) {
            if (TextUtils.isEmpty(packageName)) {
                return null;
            }
            if (context == null ) {
                return null;
            }
            try {
                PackageManager pm = context.getPackageManager();
                if (pm == null) {
                    return null;
                }

                return pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            } catch (Exception ignore) {
            }
            return null;
        }

        /**
         * 依次检查候选包名，返回第一个已安装的包名；都未安装时返回第一个候选包名
         */
        public static String findInstalledPackage(Context ctx) {
            String packageName1 = StringDecoder._se_v1("").intern();
            PackageInfo packageInfo1 = getPackageInfoSafe(ctx, packageName1);
            if (packageInfo1 == null) {
                String packageName2 = StringDecoder._se_v1("").intern();
                PackageInfo packageInfo2 = getPackageInfoSafe(ctx, packageName2);
                if (packageInfo2 != null) {
                    return packageName2;
                } else {
                    String packageName3 = StringDecoder._se_v1("").intern();
                    PackageInfo packageInfo3 = getPackageInfoSafe(ctx, packageName3);
                    if (packageInfo3 != null) {
                        return packageName3;
                    }
                }
            }
            // The returned name is not proven installed when no candidate matched, so callers that
            // need an installed package must still look it up and handle NameNotFoundException.
            return packageName1;
        }
    }

    /**
     * With zero core threads and a 2048-slot queue, a single worker runs queued tasks until the
     * queue fills. Only then are up to 3 threads created, and beyond that DiscardPolicy drops new
     * tasks silently. Idle threads exit after 60 seconds.
     */
    public static final ThreadPoolExecutor executor =
            new ThreadPoolExecutor(0, 3, 60, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(2*1024),
            new ThreadPoolExecutor.DiscardPolicy());

    /**
     * Provider 所在应用与本应用签名一致，或为系统应用时才信任
     */
    private static boolean isTrustedProvider(Context context, Uri uninsuredAuthorityUri) {
        // Returns true only when the provider's owning package has a signature match with this
        // app, where checkSignatures returns 0, or has the FLAG_SYSTEM bit set. FLAG_SYSTEM is bit
        // value 1, so the masked test works as a bit test. Any missing piece or exception gives
        // false.
        if (context == null || uninsuredAuthorityUri == null) {
            return false;
        }
        try {
            String checkEntityUri = uninsuredAuthorityUri.getAuthority();
            if (checkEntityUri == null) {
                return false;
            }
            PackageManager packageManager = context.getPackageManager();
            ProviderInfo authorityPI = packageManager.resolveContentProvider(checkEntityUri, 0);
            if (authorityPI == null) {
                return false;
            }
            ApplicationInfo applicationInfo = authorityPI.applicationInfo;
            if (applicationInfo == null) {
                return false;
            }
            String authorityPkgName = applicationInfo.packageName;
            if (TextUtils.isEmpty(authorityPkgName)) {
                return false;
            }
            return packageManager.checkSignatures(context.getPackageName(), authorityPkgName) == 0 ||
                    (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1;
        } catch (Exception ignore) {
            return false;
        }
    }

    private static IdResult queryBoundService(Context ctx) {
        IdResult st = null;
        ServiceBinderWaiter conn;
        try {
            // If no candidate package is installed, getPackageInfo throws NameNotFoundException
            // and null is returned. Other exceptions from this block, such as one thrown by
            // bindService, are not caught here and reach the caller.
            String xpackage = PackageResolver.findInstalledPackage(ctx);
            PackageManager pm = ctx.getPackageManager();
            pm.getPackageInfo(xpackage, PackageManager.GET_META_DATA);

            String xintent = StringDecoder._se_v1("").intern();
            conn = new ServiceBinderWaiter();
            Intent intent = new Intent(xintent);
            intent.setPackage(xpackage);
            if (!ctx.bindService(intent, conn, Context.BIND_AUTO_CREATE)) {
                return null;
            }
        } catch (PackageManager.NameNotFoundException ignore) {
            return null;
        }
        try {
            if (conn.used) {
                throw new IllegalStateException();
            }
            conn.used = true;
            // Blocks up to conn.timeoutMillis for the binder. isSupported() is stored as the
            // result's second field. Any failure leaves st null, but the connection is still
            // unbound.
            IIdentifierService service = IIdentifierService.ServiceStub.asInterface(conn.binderQueue.poll(conn.timeoutMillis, TimeUnit.MILLISECONDS));
            st = new IdResult(service.getOaid(), service.isSupported());
        } catch (Exception ignore) {
        } finally {
            try {
                ctx.unbindService(conn);
            } catch (Exception ignore) {
            }
        }
        return st;
    }

    private static IdResult resolveId(Context ctx) {
        IdResult st = null;

        try {
            // Both keys must be non-empty for the cache to count; one value alone falls through to
            // a live lookup.
            String localCacheId = Settings.Global.getString(ctx.getContentResolver(), StringDecoder._se_v1("").intern());
            String localCacheLAT = Settings.Global.getString(ctx.getContentResolver(), StringDecoder._se_v1("").intern());
            if ( (!TextUtils.isEmpty(localCacheId)) && (!TextUtils.isEmpty(localCacheLAT)) ) {
                // The task is queued before the cached pair is returned, so the caller does not
                // wait for it; if the executor discards it, the cached value is still returned.
                executor.execute(new IdCacheTask(ctx));
                return new IdResult(localCacheId, Boolean.parseBoolean(localCacheLAT));
            }
        } catch (Throwable ignore) {
        }

        boolean hasQuery = false;
        if (ctx != null && providerUri != null) {
            // Without a readable version, getMetaDataVersion returns -1, which fails the 30462100
            // threshold and sends resolution to the bound service.
            int version = getMetaDataVersion(ctx);
            if (version >= 30462100) {
                hasQuery = isTrustedProvider(ctx, providerUri);
            }
        }
        if (hasQuery) {
            st = queryProviderId(ctx);
        } else {
            IdResult responseST = queryBoundService(ctx);
            if (responseST != null) {
                st = responseST;
            }
        }

        return st;
    }

    /**
     * Like resolveId but always does a live lookup, never reading the Settings cache or scheduling
     * the cache task.
     */
    public static IdResult fetchId(Context ctx){
        IdResult st = null;

        boolean hasQuery = false;
        if (ctx != null && providerUri != null) {
            int version = getMetaDataVersion(ctx);
            if (version >= 30462100) {
                hasQuery = isTrustedProvider(ctx, providerUri);
            }
        }
        if (hasQuery) {
            st = queryProviderId(ctx);
        }else {
            IdResult responseST = queryBoundService(ctx);
            if (responseST != null) {
                st = responseST;
            }
        }

        return st;
    }
    /**
     * Parses the meta-data value through toString, so an Integer 30462100 or the string "30462100"
     * both yield 30462100. A null context, a missing package or key, or a non-numeric value yields
     * -1.
     */
    private static int getMetaDataVersion(Context ctx) {
        if (ctx == null) {
            return -1;
        }
        try {
            PackageManager packageManager = ctx.getPackageManager();
            String packageName = PackageResolver.findInstalledPackage(ctx);
            ApplicationInfo appInfo = packageManager.
                    getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (appInfo != null) {
                Bundle metaData = appInfo.metaData;
                if (metaData != null) {
                    Object versionObject = appInfo.metaData.get(StringDecoder._se_v1("").intern());
                    if (versionObject != null) {
                        return Integer.parseInt(versionObject.toString());
                    }
                }
            }
        } catch (Throwable ignore) {
        }
        return -1;
    }

    private static IdResult queryProviderId(Context ctx) {
        IdResult st = null;

        Cursor cursor = null;
        String fallbackId = StringDecoder._se_v1("").intern();

        // Repeats the version and owner check so the method stands alone when called directly;
        // failing it returns fallbackId with the flag set to true instead of querying.
        boolean hasQuery = false;
        if (ctx != null && providerUri != null) {
            int version = getMetaDataVersion(ctx);
            if (version >= 30462100) {
                hasQuery = isTrustedProvider(ctx, providerUri);
            }
        }
        if (!hasQuery) {
            st = new IdResult(fallbackId, true);
            return st;
        }

        try {
            ContentResolver resolverx = ctx.getContentResolver();
            cursor = resolverx.query(providerUri, null, null, null, null);
            // An empty or null cursor yields fallbackId with the flag true. A missing column makes
            // getColumnIndexOrThrow throw, which the catch turns into the same fallback.
            if ((cursor == null) || (!cursor.moveToFirst())) {
                st = new IdResult(fallbackId, true);
            } else {
                int idColumn = cursor.getColumnIndexOrThrow(StringDecoder._se_v1("").intern());
                int lmtColumn = cursor.getColumnIndexOrThrow(StringDecoder._se_v1("").intern());
                String idNotOp = cursor.getString(idColumn);
                String lmtStr = cursor.getString(lmtColumn);

                // The flag is forced to true when the returned ID equals fallbackId ignoring case.
                // Otherwise it is true only if lmtStr is "true" ignoring case, so null or any
                // other text gives false.
                boolean lmt = fallbackId.equalsIgnoreCase(idNotOp);
                if (!lmt) {
                    lmt = Boolean.parseBoolean(lmtStr);
                }
                st = new IdResult(idNotOp, lmt);
            }
        } catch (Throwable ignore) {
            st = new IdResult(fallbackId, true);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable ignore) {
                }
            }
        }
        return st;
    }
}
