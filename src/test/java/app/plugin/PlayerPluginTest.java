/*
 * A single Robolectric test that adds PlayerPlugin to a Flutter engine and checks what attaching
 * and detaching do. Attaching gives the event dispatcher a channel and enters the OverlayPlayer
 * singleton and attaches its container. A method call carrying a file URL is answered with a
 * string that starts with that URL. The view factory makes PlayerPlatformView instances whose
 * state numbers switch the layout mode. Removing all plugins leaves the overlay and stops the RTMP
 * playback service. All steps share one engine and activity, so they run in this order within one
 * test.
 */
package app.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import app.player.PlayerPlatformView;
import app.rtc.EventDispatcher;
import app.rtc.OverlayPlayer;
import com.example.flutter_player_kit_v2.layout.PlayerLayoutContainer.LayoutState;
import com.example.flutter_player_kit_v2.service.RtmpPlaybackService;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerPluginTest {

    @Test
    public void attachedPluginRunsTheOverlayQueuesItsCallMakesPlayerViewsAndItsDetachStopsTheRtmpService() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlutterEngine engine = new FlutterEngine(activity);
        engine.getPlugins().add(new PlayerPlugin());
        engine.getPlugins().attachToActivity(activity);

        assertNotNull(EventDispatcher.getInstance().channel);
        OverlayPlayer overlay = OverlayPlayer.getInstance();
        assertTrue(overlay.isEntered());
        assertTrue(overlay.isContainerAttached());

        Object[] reply = new Object[1];
        Map<String, Object> args = new HashMap<>();
        args.put("", "file:///gifts/rose.svga");
        // The handler is called directly on the executor. Only the reply's prefix is checked,
        // since whatever follows the URL is not fixed here.
        engine.getDartExecutor().getMethodCallHandler("").onMethodCall(new MethodCall("", args), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply[0] = result;
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                reply[0] = "error " + errorMessage;
            }

            @Override
            public void notImplemented() {
            }
        });
        assertTrue(((String) reply[0]).startsWith("file:///gifts/rose.svga"));

        PlayerPlatformView view = (PlayerPlatformView) engine.getPlatformViewRegistry().getFactories().get("")
                .create(activity, 3, new HashMap<>());
        assertSame(view.getContainer(), view.getView());
        // State 3 maps to VIDEO, 7 to FULLSCREEN and 0 back to DEFAULT.
        view.changeState(3);
        assertEquals(LayoutState.VIDEO, view.getContainer().getCurrentMode());
        view.changeState(7);
        assertEquals(LayoutState.FULLSCREEN, view.getContainer().getCurrentMode());
        view.changeState(0);
        assertEquals(LayoutState.DEFAULT, view.getContainer().getCurrentMode());

        // Started by hand so the detach below has a running service to stop.
        RtmpPlaybackService.start(activity);
        assertTrue(RtmpPlaybackService.isRunning());
        engine.getPlugins().removeAll();
        assertFalse(overlay.isEntered());
        assertFalse(RtmpPlaybackService.isRunning());
    }
}
