/*
 * Answers one method on a Flutter channel with a fixed prefix joined to the device's Android
 * release from Build.VERSION.RELEASE; any other method gets notImplemented. The channel field is
 * static, so each engine attach replaces the channel an earlier attach stored.
 */
package app.platformversion;

import android.os.Build;

import apkmanager.stringen.v1.H9f741363;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

public class PlatformVersionPlugin implements FlutterPlugin, MethodCallHandler {
    public static MethodChannel channel;

    public final void setupChannel(BinaryMessenger messenger) {
        channel = new MethodChannel(messenger, H9f741363._se_v1("").intern());
        // Calls are served by a fresh instance rather than the attached one; onMethodCall uses no
        // instance state, so replies are the same.
        channel.setMethodCallHandler(new app.platformversion.PlatformVersionPlugin());
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        setupChannel(binding.getBinaryMessenger());
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // Removes the handler from whichever channel the latest attach stored.
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(MethodCall call, Result result) {
        if (call.method.equals(H9f741363._se_v1("").intern())) {
            result.success(H9f741363._se_v1("").intern() + Build.VERSION.RELEASE);
        } else {
            result.notImplemented();
        }
    }
}
