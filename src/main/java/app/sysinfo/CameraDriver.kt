/*
 * Answers one method call with a map describing the device and returns notImplemented for any
 * other. The map holds build values, the supported ABIs and system feature names as lists, the
 * device name from global settings, a nested map of OS version values, and the low-RAM flag with
 * total and available memory, read fresh on each call.
 */
package app.sysinfo

import android.app.ActivityManager
import android.content.ContentResolver
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings

import apkmanager.stringen.v1.H9f741363

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/** Answers the device-information call from the build values and the three services. */
class CameraDriver(
    private val packageManager: PackageManager,
    private val activityManager: ActivityManager,
    private val contentResolver: ContentResolver,
) : MethodChannel.MethodCallHandler {

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == H9f741363._se_v1("").intern()) {
            result.success(deviceInfo())
        } else {
            result.notImplemented()
        }
    }

    private fun deviceInfo(): Map<String, Any?> {
        val info = HashMap<String, Any?>()
        info[H9f741363._se_v1("").intern()] = Build.BOARD
        info[H9f741363._se_v1("").intern()] = Build.BRAND
        info[H9f741363._se_v1("").intern()] = Build.DEVICE
        info[H9f741363._se_v1("").intern()] = Build.MANUFACTURER
        info[H9f741363._se_v1("").intern()] = Build.MODEL
        info[H9f741363._se_v1("").intern()] = Build.PRODUCT
        info[H9f741363._se_v1("").intern()] = Build.FINGERPRINT
        // The ABI array is passed on as a list.
        info[H9f741363._se_v1("").intern()] = Build.SUPPORTED_ABIS.toList()
        // When the device name setting is not set, this value is null.
        info[H9f741363._se_v1("").intern()] =
            Settings.Global.getString(contentResolver, Settings.Global.DEVICE_NAME)
        // A null feature array gives an empty list, and features without a name are dropped.
        info[H9f741363._se_v1("").intern()] =
            packageManager.systemAvailableFeatures.orEmpty().mapNotNull { it.name }

        val version = HashMap<String, Any?>()
        version[H9f741363._se_v1("").intern()] = Build.VERSION.RELEASE
        version[H9f741363._se_v1("").intern()] = Build.VERSION.SDK_INT
        version[H9f741363._se_v1("").intern()] = Build.VERSION.SECURITY_PATCH
        info[H9f741363._se_v1("").intern()] = version

        // getMemoryInfo fills this object in place, so it must run before totalMem and availMem
        // are read.
        val memory = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memory)
        info[H9f741363._se_v1("").intern()] = activityManager.isLowRamDevice
        info[H9f741363._se_v1("").intern()] = memory.totalMem
        info[H9f741363._se_v1("").intern()] = memory.availMem
        return info
    }
}
