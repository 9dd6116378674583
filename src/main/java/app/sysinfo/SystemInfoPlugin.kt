/*
 * Opens a Flutter method channel when the plugin attaches to an engine and hands its calls to a
 * CameraDriver built from the app's package manager, activity manager and content resolver;
 * detaching clears the handler but keeps the channel.
 */
package app.sysinfo

import android.app.ActivityManager
import android.content.Context

import apkmanager.stringen.v1.H9f741363

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

class SystemInfoPlugin : FlutterPlugin {
    /**
     * Only setupChannel assigns this, so calling onDetachedFromEngine before any attach throws
     * UninitializedPropertyAccessException.
     */
    lateinit var channel: MethodChannel

    fun setupChannel(messenger: BinaryMessenger, context: Context) {
        channel = MethodChannel(messenger, H9f741363._se_v1("").intern())
        val packageManager = context.packageManager
        val activityManager = context.getSystemService(H9f741363._se_v1("").intern()) as ActivityManager
        val contentResolver = context.contentResolver!!
        val channelHandler = CameraDriver(packageManager, activityManager, contentResolver)
        channel.setMethodCallHandler(channelHandler)
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        setupChannel(binding.binaryMessenger, binding.applicationContext)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }
}
