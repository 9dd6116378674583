/*
 * Registers a Flutter method channel when attached to the engine and answers one method with the
 * installation id as a string; any other method name gets notImplemented. The handler builds
 * InstallationId from the application context saved on attach.
 */
package app.crypto;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

/** Answers the app's install id, kept by {@link InstallationId}. */
public class DevicePlugin implements FlutterPlugin, MethodCallHandler {
    public MethodChannel channel;
    public Context context;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        context = binding.getApplicationContext();
        channel = new MethodChannel(binding.getBinaryMessenger(), StringDecoder._se_v1("").intern());
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // Only the handler is cleared; the channel and context fields keep their values.
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(MethodCall call, Result result) {
        if (call.method.equals(StringDecoder._se_v1("").intern())) {
            // The new instance is discarded; only its construction with the context comes before
            // the static getInstallationId is read.
            new InstallationId(context);
            result.success(InstallationId.getInstallationId().toString());
        } else {
            result.notImplemented();
        }
    }
}
