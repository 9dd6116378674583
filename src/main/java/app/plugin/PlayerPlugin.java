/*
 * Connects the player kit to a Flutter engine and an activity. Engine attach opens a method
 * channel handled by onMethodCall, hands the channel to the event dispatcher and registers a
 * factory that builds a PlayerPlatformView for each platform view. Activity attach sets up the
 * overlay player with the activity and its content view, and any detach releases it. Method calls
 * either queue an overlay animation or start or stop the RTMP playback service; engine detach
 * clears the handler, disposes the dispatcher and stops that service.
 */
package app.plugin;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import apkmanager.stringen.v1.StringDecoder;

import app.player.PlayerPlatformView;
import app.rtc.EventDispatcher;
import app.rtc.OverlayPlayer;

import com.example.flutter_player_kit_v2.service.RtmpPlaybackService;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

/**
 * The player kit's plugin: hands its channel to the event dispatcher, registers the player view's
 * factory, runs the gift overlay on the attached activity, queues the overlay's animations, and starts
 * and stops the RTMP playback service.
 */
public class PlayerPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {
    private MethodChannel channel;
    private Context appContext;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        appContext = binding.getApplicationContext();
        // appContext is set first because the service calls and engine detach all pass it to
        // RtmpPlaybackService.
        channel = new MethodChannel(binding.getBinaryMessenger(), StringDecoder._se_v1("").intern());
        channel.setMethodCallHandler(this);
        EventDispatcher.getInstance().attachChannel(channel);
        // Each platform view gets its creation arguments as decoded by the standard codec, cast
        // unchecked to a string-keyed map.
        binding.getPlatformViewRegistry().registerViewFactory(StringDecoder._se_v1("").intern(), new PlatformViewFactory(StandardMessageCodec.INSTANCE) {
            @Override
            @SuppressWarnings("unchecked")
            public PlatformView create(Context context, int viewId, Object args) {
                return new PlayerPlatformView(context, viewId, (Map<String, Object>) args);
            }
        });
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        EventDispatcher.getInstance().dispose();
        RtmpPlaybackService.stop(appContext);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals(StringDecoder._se_v1("").intern())) {
            // The enqueue call gets two string arguments, then two integers that fall back to 0
            // and 1 when absent or not numbers, a flag that is true only for an explicit Boolean
            // true, another string, and an error callback that answers this call with an error.
            String id = OverlayPlayer.getInstance().enqueue(
                    stringArgument(call, StringDecoder._se_v1("").intern()),
                    stringArgument(call, StringDecoder._se_v1("").intern()),
                    intArgument(call, StringDecoder._se_v1("").intern(), 0),
                    intArgument(call, StringDecoder._se_v1("").intern(), 1),
                    Boolean.TRUE.equals(call.argument(StringDecoder._se_v1("").intern())),
                    stringArgument(call, StringDecoder._se_v1("").intern()),
                    message -> result.error(StringDecoder._se_v1("").intern(), message, null));
            // With a null id nothing is sent here, so any answer to the call comes from the error
            // callback.
            if (id != null) {
                result.success(id);
            }
        } else if (call.method.equals(StringDecoder._se_v1("").intern())) {
            RtmpPlaybackService.start(appContext);
            result.success(null);
        } else if (call.method.equals(StringDecoder._se_v1("").intern())) {
            RtmpPlaybackService.stop(appContext);
            result.success(null);
        } else {
            result.notImplemented();
        }
    }

    /**
     * Gives null for a missing key or a non-string value, so enqueue can receive nulls.
     */
    private static String stringArgument(MethodCall call, String key) {
        Object value = call.argument(key);
        return value instanceof String ? (String) value : null;
    }

    /**
     * Any Number is accepted and truncated by intValue, e.g. 2.9 becomes 2; a missing or
     * non-numeric value gives the fallback.
     */
    private static int intArgument(MethodCall call, String key, int fallback) {
        Object value = call.argument(key);
        return value instanceof Number ? ((Number) value).intValue() : fallback;
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        Activity activity = binding.getActivity();
        OverlayPlayer overlay = OverlayPlayer.getInstance();
        // The overlay gets the activity twice, through init and setActivity, before the content
        // view found by android.R.id.content becomes its container.
        overlay.init(activity);
        overlay.setActivity(activity);
        overlay.attachContainer((ViewGroup) activity.findViewById(android.R.id.content));
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // A configuration change releases the overlay as well; reattaching then runs the full
        // attach path again.
        onDetachedFromActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {
        OverlayPlayer.getInstance().release();
    }
}
