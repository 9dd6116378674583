package com.netease.mobsec.config;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.netease.htprotect.deviceid.DeviceIdProvider;
import com.netease.mobsec.poly.DeviceInfo;

import org.json.JSONArray;

/** Result codes and messages of the token SDK, and the device facts that its requests carry. */
public final class DeviceUtils {
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_ALREADY_INIT = 201;
    public static final int CODE_NULL_CONTEXT = 400;
    public static final int CODE_NOT_INIT = 401;
    public static final int CODE_INVALID_PRODUCT = 470;
    public static final int CODE_INIT_ERROR = 500;

    public static final String MSG_SUCCESS = StringDecoder._se_v1("").intern();
    public static final String MSG_ALREADY_INIT = StringDecoder._se_v1("").intern();
    public static final String MSG_NULL_CONTEXT = StringDecoder._se_v1("").intern();
    public static final String MSG_NOT_INIT = StringDecoder._se_v1("").intern();
    public static final String MSG_INVALID_PRODUCT = StringDecoder._se_v1("").intern();

    private static volatile Context appContext;
    private static volatile String deviceId;

    private DeviceUtils() {
    }

    // SensorCollector.getInstance hands over the context, as TokenClient creates it first.
    static void setContext(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The vendor device id, read once off the main thread; on the main thread, or where the
     * device has none, the ANDROID_ID. "" when nothing is known.
     */
    public static String getDeviceId() {
        String id = deviceId;
        Context context = appContext;
        if (id != null || context == null) {
            return id != null ? id : "";
        }
        if (!isMainThread()) {
            try {
                id = DeviceIdProvider.getDeviceId(context);
            } catch (Exception ignored) {
            }
        }
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            deviceId = id;
        }
        return id != null ? id : "";
    }

    /** Model, maker, API level and the emulator check, as a JSON array. */
    public static String getDeviceInfo() {
        JSONArray info = new JSONArray();
        info.put(Build.MODEL);
        info.put(Build.MANUFACTURER);
        info.put(Build.VERSION.SDK_INT);
        info.put(DeviceInfo.checkEmulatorProperty(appContext));
        return info.toString();
    }

    public static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    /** A 64-bit FNV-1a digest of the data. */
    public static byte[] hash(byte[] data) {
        long h = 0xcbf29ce484222325L;
        for (byte b : data) {
            h = (h ^ (b & 0xff)) * 0x100000001b3L;
        }
        byte[] out = new byte[8];
        for (int i = 7; i >= 0; i--) {
            out[i] = (byte) h;
            h >>>= 8;
        }
        return out;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
