/*
 * Finds and caches the device's MAC address and IMEI, computing each at most once per instance.
 * The MAC comes from the first of three sources whose value is neither empty nor the default
 * placeholder: the Wi-Fi connection info, the first line of a file, then the hardware address of a
 * network interface with a set name. The IMEI is read only when PermissionUtils reports
 * permission. A failed or invalid result is cached as an empty string, which is not null, so later
 * calls return it without trying again.
 */
package app.device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.H9f741363;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class DeviceIdentifier {

    public final Context context;
    public String imei;
    public String mac;

    public DeviceIdentifier(Context context) {
        this.context = context;
    }

    public String getMacAddress() {
        // A non-null cached value, including "", ends the lookup here.
        String result = mac;
        if (result != null) {
            return result;
        }

        result = null;
        try {
            WifiManager wm = (WifiManager) context.getSystemService(DeviceConstants.WIFI_SERVICE_NAME);
            if (wm != null) {
                WifiInfo info = wm.getConnectionInfo();
                if (info != null) {
                    result = info.getMacAddress();
                }
            }
        } catch (Throwable ignored) {
        }

        if (isBlankOrDefault(result)) {
            try {
                BufferedReader reader = new BufferedReader(new FileReader(new File(DeviceConstants.MAC_ADDRESS_FILE)));
                result = reader.readLine();
            } catch (Throwable ignored) {
            }
        }

        if (isBlankOrDefault(result)) {
            try {
                List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface nif : interfaces) {
                    // The loop does not stop at a match, so if several interfaces share the name,
                    // the last one with a hardware address wins.
                    if (DeviceConstants.INTERFACE_NAME.equalsIgnoreCase(nif.getName())) {
                        byte[] bytes = nif.getHardwareAddress();
                        if (bytes != null) {
                            StringBuilder sb = new StringBuilder();
                            for (byte b : bytes) {
                                sb.append(String.format(H9f741363._se_v1("").intern(), b));
                            }
                            // Drop the trailing separator
                            if (sb.length() > 0) {
                                sb.deleteCharAt(sb.length() - 1);
                            }
                            result = sb.toString();
                        }
                    }
                }
            } catch (Throwable ignored) {
            }
        }

        // This check covers the interface result too, so an empty byte array still ends as "".
        if (isBlankOrDefault(result)) {
            mac = "";
        } else {
            mac = result;
        }

        return mac;
    }

    public final boolean isBlankOrDefault(String val) {
        return TextUtils.isEmpty(val)
                || val.equals(DeviceConstants.DEFAULT_MAC_ADDRESS);
    }

    /**
     * Besides empty, two fixed sentinel IDs count as invalid.
     */
    public final boolean isInvalidId(String val) {
        return TextUtils.isEmpty(val)
                || val.equals(DeviceConstants.INVALID_DEVICE_ID)
                || val.equals(DeviceConstants.INVALID_DEVICE_ID_ALT);
    }

    public String getImei() {
        String result = imei;
        if (result != null) {
            return result;
        }

        result = null;
        // The permission check runs before TelephonyManager is touched, so without permission
        // result stays null and "" is cached.
        if (PermissionUtils.hasAppPermission(context)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(H9f741363._se_v1("").intern());
            try {
                // API level 26 and later use getImei; earlier levels use getDeviceId.
                if (Build.VERSION.SDK_INT >= 26) {
                    result = tm.getImei();
                } else {
                    result = tm.getDeviceId();
                }
            } catch (Throwable ignored) {
                result = null;
            }
        }

        if (isInvalidId(result)) {
            imei = "";
        } else {
            imei = result;
        }

        return imei;
    }
}
