/*
 * Static helpers that read device and environment values: a string fetched through a binder
 * obtained by reflection, the real display size, a network class code, a property-based check and
 * a public-key comparison of data against an expected hash. The reflective and property helpers
 * rebuild each name at call time by passing an encoded string and a key through xorDecode, so each
 * pair must stay in step. The methods share no state and can be called in any order. Most failures
 * end in a fallback value (null, 0 or -1) rather than an exception.
 */
package com.netease.mobsec.poly;

import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Method;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;

public class DeviceInfo {

    public static int status = 0;
    public static int mode = 2;

    /**
     * Returns the binder's getVersion() for type 1, its getName() for type 2 and an empty string
     * for any other type. Returns null when the reflected call yields no binder or when any step
     * throws, including the lookup, the invocation and the remote call, because every exception is
     * swallowed.
     */
    public static String getServiceString(int type) {

        Class<?> targetClass = null;
        Method method = null;
        String encodedClassName = StringDecoder._se_v1("").intern();
        String encodedMethodName = StringDecoder._se_v1("").intern();
        Object[] args = new Object[1];
        String encodedArgument = StringDecoder._se_v1("").intern();
        try {
            // The class name, the method name and the argument are each recovered by xorDecode
            // just before use. The lookup expects a declared method that takes one String.
            targetClass = Class.forName(xorDecode(encodedClassName, StringDecoder._se_v1("").intern()));
            method = targetClass.getDeclaredMethod(xorDecode(encodedMethodName, StringDecoder._se_v1("").intern()), String.class);
            method.setAccessible(true);
            args[0] = xorDecode(encodedArgument, StringDecoder._se_v1("").intern());
            // the reflected static method hands back a binder that is queried through DeviceInfoService
            Object signer = method.invoke(targetClass, args);
            // asInterface returns null for a null binder, which sends this method to the final
            // return null.
            DeviceInfoService intf = DeviceInfoService.Stub.asInterface((IBinder)signer);
            if (intf != null) {
                if (type == 1) {
                    return intf.getVersion();
                } else if (type == 2) {
                    return intf.getName();
                }
                return "";
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns the full display size in pixels as width, separator and height, so 1080 and 2340
     * give "1080" + separator + "2340". getRealSize does not subtract system bars, and the two
     * numbers follow the current orientation, so they swap on rotation.
     */
    public static String getScreenSize(Context context) {
        String serviceName = StringDecoder._se_v1("").intern();
        WindowManager wm = (WindowManager) context.getSystemService(serviceName);
        Point outPoint = new Point();
        wm.getDefaultDisplay().getRealSize(outPoint);
        int screenWidth = outPoint.x;
        int screenHeight = outPoint.y;

        String separator = StringDecoder._se_v1("").intern();
        return screenWidth+separator+screenHeight;
    }

    /**
     * Always returns 0.0, 0.0; the context is never consulted.
     */
    public static double[] getLocation(Context context) {
        return new double[]{0.0, 0.0};
    }

    // 1 = wifi, 4 = LTE, 3 and 2 = other mobile classes, 0 = no network, -1 = otherwise
    public static int getNetworkType(Context context) {

        // A null context returns -1 without touching any service.
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(StringDecoder._se_v1("").intern());

            NetworkInfo info = manager.getActiveNetworkInfo();
            // An active network that is not available skips both branches and ends at -1, because
            // the else branch returns 0 only when there is no active network at all. Types other
            // than Wi-Fi or mobile also reach -1.
            if (null != info && info.isAvailable()) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    return 1;
                }
                if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    int networkType = info.getSubtype();

                    TelephonyManager telephonyManager  =(TelephonyManager) context.getSystemService(StringDecoder._se_v1("").intern());

                    // LTE while roaming is not 4. It matches neither list below and ends at the
                    // fallback 2.
                    if (networkType == TelephonyManager.NETWORK_TYPE_LTE && !(telephonyManager.isNetworkRoaming())) {
                        return 4;
                    }
                    // EVDO_A counts as 3 only when not roaming; roaming EVDO_A reaches the
                    // fallback 2.
                    if (networkType == TelephonyManager.NETWORK_TYPE_UMTS ||
                            networkType == TelephonyManager.NETWORK_TYPE_HSDPA ||
                            networkType == TelephonyManager.NETWORK_TYPE_EHRPD ||
                            networkType == TelephonyManager.NETWORK_TYPE_HSPA ||
                            networkType == TelephonyManager.NETWORK_TYPE_HSPAP ||
                            networkType == TelephonyManager.NETWORK_TYPE_HSUPA ||
                            networkType == TelephonyManager.NETWORK_TYPE_EVDO_0 ||
                            networkType == TelephonyManager.NETWORK_TYPE_EVDO_B ||
                            (networkType == TelephonyManager.NETWORK_TYPE_EVDO_A && !telephonyManager.isNetworkRoaming())) {
                        return 3;
                    }
                    // 1xRTT yields 2 whether or not the device is roaming, because the non-roaming
                    // case reaches the fallback below.
                    if (networkType == TelephonyManager.NETWORK_TYPE_GPRS ||
                            networkType == TelephonyManager.NETWORK_TYPE_CDMA ||
                            networkType == TelephonyManager.NETWORK_TYPE_EDGE ||
                            networkType == TelephonyManager.NETWORK_TYPE_IDEN ||
                            (networkType == TelephonyManager.NETWORK_TYPE_1xRTT && telephonyManager.isNetworkRoaming())) {
                        return 2;
                    }
                    // every remaining mobile subtype is reported as 2 as well
                    return 2;
                }
            } else {
                if (info == null) {
                    return 0;
                }
            }
        }

        return -1;
    }

    /**
     * Returns 1 only when the first JVM system property is non-empty and the second parses to an
     * integer other than -1. It returns 0 otherwise, including on a parse failure, because the
     * exception is caught.
     */
    public static int checkEmulatorProperty(Context context) {
        String encodedNumberKey = StringDecoder._se_v1("").intern();
        String encodedDefault = StringDecoder._se_v1("").intern();
        try {
            String property = System.getProperty(xorDecode(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()));
            String numberProperty = System.getProperty(xorDecode(encodedNumberKey, StringDecoder._se_v1("").intern()));
            // If the numeric property is absent, a decoded default is parsed instead.
            if (numberProperty == null) {
                numberProperty = xorDecode(encodedDefault, StringDecoder._se_v1("").intern());
            }
            int check = Integer.parseInt(numberProperty);
            if (!(TextUtils.isEmpty(property) || check == -1 )) {
                return 1;
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * XORs each char of s with the char of t at the same index modulo t's length, so the key
     * repeats. With 5 chars in s and 2 in t, the key indices used are 0,1,0,1,0. Applying the same
     * t again restores s. An empty s gives an empty result, while an empty t with a non-empty s
     * throws ArithmeticException from the modulo.
     */
    public static String xorDecode(String s, String t) {
        char[] input = s.toCharArray();
        char[] filter = t.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); ++i) {
            sb.append((char)(input[i] ^ filter[i % t.length()]));
        }
        return sb.toString();
    }

    /**
     * Returns 1 when data, decrypted with the public key parsed from the X.509-encoded sigpub,
     * equals hash byte for byte, and 0 otherwise. No digest is computed here, so hash must already
     * be in the exact form the decryption yields, and data is the signature, not the signed
     * message. Any failure is printed and yields 0.
     */
    public static int verifySignature(byte[] data, byte[] hash, byte[] sigpub) {
        int ret = 0;
        try {
           String transformation = StringDecoder._se_v1("").intern();
           String keyAlgorithm = StringDecoder._se_v1("").intern();
           Cipher c = Cipher.getInstance(transformation);
            X509EncodedKeySpec spec = new X509EncodedKeySpec(sigpub);
            KeyFactory factory = KeyFactory.getInstance(keyAlgorithm);
            PublicKey pub = factory.generatePublic(spec);
            c.init(Cipher.DECRYPT_MODE, pub);

            byte[] decrypted = c.doFinal(data);

            ret = Arrays.equals(decrypted, hash) ? 1 : 0;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }
}
