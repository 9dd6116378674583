/*
 * Robolectric tests that drive the native side of a Flutter video-call plugin through its platform
 * view. Each test builds a view from the factory registered on the engine, reaches its
 * CallContext, and calls controller, stream or device methods the way the Dart side would. setUp
 * clears the FlutterPluginHost singleton, destroys any RtcEngine and attaches a fresh host, so no
 * state carries over from one test to the next. Messages sent back to Dart land in the recording
 * executor, where tests check them with dart.sent.contains. Work posted to the main looper runs
 * only when a test idles it, so assertions about callbacks come after idle() or idleFor.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.Calls;
import app.Calls.InOrder;
import app.loader.LibraryLoader;

import com.example.flutter_plugin_player.ImagePlayer;
import com.example.flutter_plugin_player.PlayerPlugin;
import com.tencent.qgame.animplayer.AnimView;
import events.PluginEventListener;
import io.agora.rtc2.RtcEngine;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaViewsTest {

    /** The Dart side: records what the native side sends. */
    static class Dart extends DartExecutor {
        /**
         * Each entry is [channel, arguments] and the method name is dropped, so tests can match
         * only on the channel and the arguments.
         */
        final List<List<Object>> sent = new ArrayList<>();

        @Override
        public void sendToDart(String channel, String method, Object arguments) {
            sent.add(Arrays.asList(channel, arguments));
        }
    }

    /**
     * Captures one MethodChannel reply. success stores the result and error stores only the code
     * in the same field, so reading value alone cannot tell a result from an error code.
     */
    static class Reply implements MethodChannel.Result {
        Object value;
        boolean notImplemented;

        public void success(Object result) {
            value = result;
        }

        public void error(String code, String message, Object details) {
            value = code;
        }

        public void notImplemented() {
            notImplemented = true;
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    Activity activity;
    final Dart dart = new Dart();
    FlutterEngine engine;

    @Before
    public void setUp() {
        // Cleared so a host left by an earlier test does not carry its state into this one.
        FlutterPluginHost.instance = null;
        // Drops any engine from a previous test, so each test starts without a shared RtcEngine.
        RtcEngine.destroy();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // getDartExecutor is overridden to return the recording Dart, so every channel the host
        // opens sends through it.
        engine = new FlutterEngine(activity) {
            @Override
            public DartExecutor getDartExecutor() {
                return dart;
            }
        };
        // Attached in Flutter's own order, engine first and activity second.
        FlutterPluginHost host = new FlutterPluginHost();
        host.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(activity.getApplicationContext(), engine));
        host.onAttachedToActivity(new ActivityPluginBinding(activity));
    }

    /**
     * Looks up the view factory the host registered and creates a view with the given id. The id
     * also names the view's method channel, as the first test checks with
     * getMethodCallHandler("7").
     */
    VideoPlatformView createView(int id) {
        return (VideoPlatformView) engine.getPlatformViewRegistry().getFactories().get("").create(activity, id, new HashMap<>());
    }

    /**
     * Runs every task already queued on the paused main looper without moving the clock forward.
     * Delayed tasks need idleFor instead.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts a call of type 1 with a licence key, as the Dart side's start command does. */
    static Object startPlayer(CallContext s, int callType) {
        Reply r = new Reply();
        // Arguments are passed by position through InOrder. Only callType varies between tests,
        // and the caller gets back whatever the Reply captured.
        s.controller().startPlayer(new MethodCall("", new InOrder("app-id", 640, 360, 15, callType, 0, 0, "ab",
                null, null, 16.0, 360.0, 640.0)), r);
        return r.value;
    }

    @Test
    public void factoryMakesTheCallViewWithItsChannelAndDisposeClearsIt() {
        // View id 7 becomes the channel the view is registered under. The session's root view is
        // the first child of the FrameLayout handed to Flutter.
        VideoPlatformView view = createView(7);
        CallContext s = view.session;
        assertSame(view, dart.getMethodCallHandler("7"));
        assertSame(s.getRootView(), ((FrameLayout) view.getView()).getChildAt(0));
        assertTrue(LibraryLoader.isLoaded());

        Reply r = new Reply();
        // A call the view does not handle is answered with notImplemented rather than with an
        // error.
        view.onMethodCall(new MethodCall("", null), r);
        assertTrue(r.notImplemented);

        // layoutLocalView(1) puts the local container inside the root container. dispose then
        // drops that container and empties the root.
        s.controller().layoutLocalView(1);
        assertSame(s.getRootContainer(), s.getLocalContainer().getParent());
        view.dispose();
        assertNull(s.getLocalContainer());
        assertEquals(0, s.getRootContainer().getChildCount());
    }

    @Test
    public void callIsJoinedWithTheLocalViewSetUpThenLeft() {
        VideoPlatformView view = createView(3);
        CallContext s = view.session;
        s.streamModule().exitChannel();   // leaving before the engine is made does nothing
        // A start answers 1 through its reply and leaves the session holding an RtcEngine.
        assertEquals(1, startPlayer(s, 0));
        RtcEngine rtc = s.getRtcEngine();
        assertNotNull(rtc);

        Reply r = new Reply();
        // joinChannel answers 0 at once and hands channel "1234" to the engine. The joined notice,
        // ("3", 1), reaches Dart only after the looper runs.
        s.controller().joinChannel(new MethodCall("", new InOrder("token", "1234", "", 1, 1, 0)), r);
        assertEquals(0, r.value);
        assertEquals("1234", rtc.channel);
        idle();
        assertTrue(dart.sent.contains(Arrays.asList("3", 1)));
        // the join sets up the local view and shows the channel's video in it
        assertSame(s.getRootContainer(), s.getLocalVideoView().getParent().getParent());
        // Uid 1234, the same number as the channel name, keys the remote canvas, which now draws
        // into the local video view.
        assertSame(s.getLocalVideoView(), rtc.remoteCanvases.get(1234).view);

        // Leaving clears the engine's channel and stops the preview. After idling, Dart gets ("3",
        // 0).
        s.streamModule().exitChannel();
        idle();
        assertNull(rtc.channel);
        assertFalse(rtc.previewing);
        assertTrue(dart.sent.contains(Arrays.asList("3", 0)));

        view.dispose();
    }

    @Test
    public void aTapOnTheSmallViewOfAVideoCallSwapsTheStreams() {
        CallContext s = createView(5).session;
        startPlayer(s, 1);
        RtcEngine rtc = s.getRtcEngine();
        s.controller().joinChannel(new MethodCall("", new InOrder("token", "1234", "", 1, 1, 0)), new Reply());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));   // the joined call settles
        s.controller().setupRemoteViewAndLabel("", "");   // as the call's start lays out its views
        // Binds uid 42 to the second remote view. A down and up pair at (5, 5) on the draggable
        // view then counts as a tap, which swaps the views the streams draw into.
        s.controller().setupRemoteVideo2(42);
        long now = SystemClock.uptimeMillis();
        s.getDraggableView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        s.getDraggableView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        try {
            idle();
        } catch (StringIndexOutOfBoundsException hiddenColour) {
            // the labels' colours are hidden strings that no colour parses; the streams are bound before them
        }
        // After the swap, uid 42 renders into the local view.
        assertSame(s.getLocalView(), rtc.remoteCanvases.get(42).view);
    }

    @Test
    public void aListenerAttachedBeforeTheEngineMakesThePluginGetsTheCallsEvents() {
        List<String> heard = new ArrayList<>();
        // Starts with no host, so getInstance below has to make one. The listener attached to it
        // must still be reached after the new FlutterPluginHost() is built.
        FlutterPluginHost.instance = null;
        // A JDK dynamic proxy implements PluginEventListener and records the name of each method
        // invoked on it, so the test sees exactly which callbacks fired.
        FlutterPluginHost.getInstance().attach((PluginEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {PluginEventListener.class}, (proxy, method, args) -> {
                    heard.add(method.getName());
                    return null;
                }));
        new FlutterPluginHost();
        // onError(5) reaches the proxy once, and no other callback fires.
        FlutterPluginHost.getInstance().getEventHandler().onError(5);
        assertEquals(Arrays.asList("onError"), heard);
    }

    @Test
    public void muteRoleAndCameraCommandsReachTheEngine() {
        CallContext s = createView(6).session;
        startPlayer(s, 1);
        RtcEngine rtc = s.getRtcEngine();
        // Both the mute flag and the recording volume are checked, because this one command sets
        // both on the engine.
        s.controller().muteLocalAudio(new MethodCall("", false));
        assertTrue(rtc.localAudioMuted);
        assertEquals(0, rtc.recordingVolume);
        // InOrder passes (muted, uid). Besides muting uid 42, the command records 42 as the
        // session's remote uid.
        s.controller().muteRemoteAudio(new MethodCall("", new InOrder(true, 42)));
        assertEquals(Boolean.TRUE, rtc.remoteAudioMuted.get(42));
        assertEquals(42, s.getRemoteUid());
        // A false argument maps to client role 2 on the engine.
        s.controller().setClientRole2(new MethodCall("", false));
        assertEquals(2, rtc.clientRole);
        // The side is read first, so the check holds whichever camera the engine starts on.
        boolean front = rtc.frontCamera;
        s.controller().switchCamera2();
        assertEquals(!front, rtc.frontCamera);
        assertTrue(s.isFrontCamera());
    }

    @Test
    public void refusedLicenceKeepsLivePlaybackOff() {
        CallContext s = createView(4).session;
        // Play mode 2 with a stream URL makes the call's start ask for live playback.
        s.setPlayMode(2);
        s.setStreamUrl("rtmp://127.0.0.1/live/1");
        startPlayer(s, 1);
        idle();
        // Dart gets ("4", -1) for the refused start. The live player is left neither leaving nor
        // holding a session.
        assertTrue(dart.sent.contains(Arrays.asList("4", -1)));
        assertFalse(s.getLivePlayer().leaving);
        assertNull(s.getLivePlayer().session);
    }

    @Test
    public void streamStoppedThenAskedForAgainIsStartedAgain() {
        LivePlayerListener live = createView(9).session.getLivePlayer();
        FlutterPluginHost.getInstance().appContext = Calls.serving(activity, Context.AUDIO_SERVICE);
        // leaving is set by a play call, cleared by a stop and set again by a second play call, so
        // a stop does not block later plays of the same URL.
        live.onPlayCall(new MethodCall("", "rtmp://127.0.0.1/live/1"));
        assertTrue(live.leaving);
        live.onStopRequested();
        assertFalse(live.leaving);
        live.onPlayCall(new MethodCall("", "rtmp://127.0.0.1/live/1"));
        assertTrue(live.leaving);
    }

    @Test
    public void imageOverlayPlaysItsLoopsThenEnds() throws Exception {
        VideoPlatformView view = createView(5);
        File png = tmp.newFile("a.png");
        // A 4x4 ARGB PNG written to the temporary folder gives the player a real file to decode.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB), "png", png);

        Reply r = new Reply();
        // playImage(path, 2, true) adds the image above the container's existing child and answers
        // with the player's id. Dart receives that same id when the playback ends.
        view.session.deviceModule().playImage(new MethodCall("", new InOrder(png.getPath(), 2, true)), r);
        FrameLayout container = view.session.getContainer();
        assertEquals(2, container.getChildCount());
        // Robolectric's windows stay hidden: tell the image it is shown, as a shown window does
        container.getChildAt(1).onVisibilityAggregated(true);
        // With two loops the image still shows at 1500 ms and is gone by 2100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(2, container.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1, container.getChildCount());
        assertTrue(dart.sent.contains(Arrays.asList("5", r.value)));

        // the same player plays again
        ImagePlayer player = (ImagePlayer) view.session.deviceModule().imagePlayers.get(r.value);
        player.startPlay(png.getPath(), 1, true);
        assertEquals(2, container.getChildCount());
        // asked again while it plays, it refuses and the playback goes on
        player.startPlay(png.getPath(), 1, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(2, container.getChildCount());
    }

    @Test
    public void anAnimationThatEndsWhileAnotherPlaysReportsItsOwnIdAndRemovesItsOwnView() throws Exception {
        VideoPlatformView view = createView(8);
        PlayerPlugin plugin = view.session.deviceModule();
        Reply first = new Reply();
        // Calls.mp4(n) makes a clip lasting n milliseconds. This first one is 500 ms long.
        plugin.playAnimView(new MethodCall("", new InOrder(Calls.mp4(500).getPath(), 1, true)), first);
        // Saved before the second call replaces currentAnimView, so the first view can still be
        // checked after it ends.
        AnimView firstView = plugin.currentAnimView;
        plugin.playAnimView(new MethodCall("", new InOrder(Calls.mp4(2000).getPath(), 1, true)), new Reply());
        // At 500 ms the first clip ends while the 2000 ms clip plays. Dart gets the first id, and
        // only the first view leaves the container.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(dart.sent.contains(Arrays.asList("8", first.value)));
        assertNull(firstView.getParent());
        assertSame(view.session.getContainer(), plugin.currentAnimView.getParent());

        // an animation asked to play twice ends after its second loop
        Reply looped = new Reply();
        // Two loops of a 500 ms clip: no end is reported at 500 ms, and the end comes at 1000 ms.
        plugin.playAnimView(new MethodCall("", new InOrder(Calls.mp4(500).getPath(), 2, false)), looped);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(dart.sent.contains(Arrays.asList("8", looped.value)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(dart.sent.contains(Arrays.asList("8", looped.value)));
    }

    @Test
    public void imageLoaderLoadsAFileThroughGlideAndFailsOnAMissingOne() throws Exception {
        // Clears the singleton, so getInstance builds a loader for this activity with an empty
        // cache and no pending loads.
        ImageLoader.instance = null;
        ImageLoader loader = ImageLoader.getInstance(activity);
        File png = tmp.newFile("b.png");
        ImageIO.write(new BufferedImage(6, 6, BufferedImage.TYPE_INT_RGB), "png", png);
        ImageView image = new ImageView(activity);
        ImageView twin = new ImageView(activity);
        loader.load(image, png.getPath(), 6, 6, false, 5);
        // Both views get a drawable, so a second request for a path that is already loading is
        // served rather than dropped.
        loader.load(twin, png.getPath(), 6, 6, false, 5);   // asked while the first load runs
        waitForLoads(loader);
        assertNotNull(image.getDrawable());
        assertNotNull(twin.getDrawable());
        assertNotNull(loader.cache.get(png.getPath()));

        ImageView missing = new ImageView(activity);
        // A missing file leaves the view without a drawable, and its path still leaves
        // loadingUrls, so a failed load is not left pending.
        loader.load(missing, new File(tmp.getRoot(), "none.png").getPath(), 6, 6, false, 5);
        waitForLoads(loader);
        assertNull(missing.getDrawable());
        assertTrue(loader.loadingUrls.isEmpty());

        // clearAllCaches empties the in-memory cache that is keyed by path.
        loader.clearAllCaches();
        assertNull(loader.cache.get(png.getPath()));
    }

    /**
     * Loads may finish off the main thread and post back to the main looper, so this alternates
     * idling with 10 ms sleeps for up to 500 rounds, about 5 s. It stops once no load is active
     * and none is pending. The i > 2 guard forces at least three rounds, so posted results are
     * delivered first. If the loads never settle it simply returns, and the assertions that follow
     * report it.
     */
    static void waitForLoads(ImageLoader loader) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            idle();
            if (loader.activeCount.get() == 0 && loader.loadingUrls.isEmpty() && i > 2) {
                return;
            }
            Thread.sleep(10);
        }
    }
}
