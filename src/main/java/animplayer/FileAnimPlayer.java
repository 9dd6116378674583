/*
 * Flutter plugin that, once attached to an engine, registers one platform view factory under a
 * view type name produced by StringDecoder. Each view the Dart side creates becomes a
 * GiftPlatformView. It is built from the engine's binary messenger, the view id and the creation
 * arguments decoded by the standard message codec.
 */
package animplayer;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.example.flutter_gift_plugin.GiftPlatformView;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

/** The gift plugin: registers the factory of the gift platform view. */
public class FileAnimPlayer implements FlutterPlugin {

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        BinaryMessenger messenger = binding.getBinaryMessenger();
        // The messenger is captured once on attach, so every view this factory builds shares it;
        // StandardMessageCodec decodes the creation params sent from Dart.
        binding.getPlatformViewRegistry().registerViewFactory(StringDecoder._se_v1("").intern(), new PlatformViewFactory(StandardMessageCodec.INSTANCE) {
            @Override
            @SuppressWarnings("unchecked")
            public PlatformView create(Context context, int viewId, Object args) {
                // The unchecked cast requires the Dart side to send a map, or nothing, as creation
                // args; any other type throws ClassCastException here.
                return new GiftPlatformView(context, messenger, viewId, (Map<String, Object>) args);
            }
        });
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
