/*
 * Drives GiftPlatformView, built by the factory that the FileAnimPlayer plugin registers on a
 * FlutterEngine, through VAP mp4, SVGA and image gifts. The engine's DartExecutor is replaced so
 * that every message bound for Dart is recorded rather than delivered, and Robolectric's main
 * looper is advanced to let timed playback end. The id sequence and the svgaPlayers and
 * filePlayers maps are static and shared by every view, which lets the last test show that one
 * view's dispose leaves another's players alone.
 */
package com.example.flutter_gift_plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import animplayer.FileAnimPlayer;
import app.Calls;
import com.tencent.qgame.animplayer.AnimView;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GiftPlatformViewTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each entry is {channel, method, arguments}; tests read index 0 for the view's channel and
     * index 2 for the ended gift's id.
     */
    private final List<Object[]> sent = new ArrayList<>();
    private final DartExecutor dart = new DartExecutor() {
        @Override
        public void sendToDart(String channel, String method, Object arguments) {
            sent.add(new Object[] {channel, method, arguments});
        }
    };
    /**
     * Every caller, the plugin included, gets the recording executor from this engine.
     */
    private final FlutterEngine engine = new FlutterEngine(app) {
        @Override
        public DartExecutor getDartExecutor() {
            return dart;
        }
    };

    /**
     * Adds the plugin, then asks its registered factory for view id 7 with empty creation params;
     * the cast fails if the factory builds another type.
     */
    private GiftPlatformView createThroughThePlugin() {
        engine.getPlugins().add(new FileAnimPlayer());
        return (GiftPlatformView) engine.getPlatformViewRegistry().getFactories().get("").create(app, 7, new HashMap<>());
    }

    @Test
    public void pluginFactoryCreatesTheViewWhoseVapGiftEndsAndTellsDartAndItsFirstBranchStopsOne() throws Exception {
        GiftPlatformView view = createThroughThePlugin();
        // The view registers itself as the method-call handler under its own id as a string, so
        // "7" is also its Dart channel.
        assertSame(view, engine.getDartExecutor().getMethodCallHandler("7"));
        Calls played = new Calls();
        view.playAnimationFile(new MethodCall("", new Calls.InOrder(Calls.mp4(1000).getPath(), 1, true)), played);
        // The answer is the static id sequence's current value, the id just given to this gift.
        assertEquals(GiftPlatformView.animViewIdSeq, played.value);
        assertSame(view.container, view.animView.getParent());
        // Advancing the clock by the clip's 1000 ms lets it end: exactly one notice goes out on
        // channel "7" carrying the gift's id, and its AnimView leaves the container.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, sent.size());
        assertEquals("7", sent.get(0)[0]);
        assertEquals(played.value, sent.get(0)[2]);
        assertEquals(0, view.container.getChildCount());

        view.playAnimationFile(new MethodCall("", new Calls.InOrder(Calls.mp4(1000).getPath(), 1, true)), new Calls());
        Calls stopped = new Calls();
        // This call takes the branch that stops the playing gift; it answers at once, and the
        // stopped gift never reports an end, so sent still holds one entry 2000 ms later.
        view.onMethodCall(new MethodCall("", null), stopped);
        assertTrue(stopped.answered);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(1, sent.size());
        view.dispose();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, view.container.getChildCount());
    }

    @Test
    public void aGiftThatEndsWhileAnotherPlaysReportsItsOwnIdAndRemovesItsOwnView() throws Exception {
        GiftPlatformView view = createThroughThePlugin();
        Calls first = new Calls();
        // Two overlapping gifts, 500 ms and 2000 ms; when the first ends, the notice must carry
        // its id and only its AnimView is detached, while view.animView points at the
        // still-attached second one.
        view.playAnimationFile(new MethodCall("", new Calls.InOrder(Calls.mp4(500).getPath(), 1, true)), first);
        AnimView firstView = view.animView;
        view.playAnimationFile(new MethodCall("", new Calls.InOrder(Calls.mp4(2000).getPath(), 1, true)), new Calls());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, sent.size());
        assertEquals(first.value, sent.get(0)[2]);
        assertNull(firstView.getParent());
        assertSame(view.container, view.animView.getParent());
    }

    @Test
    public void svgaGiftPlaysItsLoopsAndTellsDartItEnded() throws Exception {
        GiftPlatformView view = createThroughThePlugin();
        File svga = File.createTempFile("gift", ".svga");
        Files.write(svga.toPath(), new byte[] {1, 2, 3});
        Calls played = new Calls();
        // Asks for two loops; one idle() is enough for the end notice to arrive as the first
        // message sent.
        view.playSvga(new MethodCall("", new Calls.InOrder(svga.getPath(), "", 2, true)), played);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("7", sent.get(0)[0]);
        assertEquals(played.value, sent.get(0)[2]);
        // the ended player plays again
        assertTrue(GiftPlatformView.svgaPlayers.get(played.value).playFile(svga.getPath(), "", 1, true));
        shadowOf(Looper.getMainLooper()).idle();
        // The player that ended is replayed and sends a second notice, so an ended player can be
        // reused.
        assertEquals(2, sent.size());
        // A fresh player returns false for a path that does not exist.
        assertFalse(view.createSvgaPlayer().playFile("/nonexistent.svga", "", 1, false));
        // a file that can't be parsed ends at once
        Calls broken = new Calls();
        view.playSvga(new MethodCall("", new Calls.InOrder(File.createTempFile("empty", ".svga").getPath(), "", 1, true)), broken);
        shadowOf(Looper.getMainLooper()).idle();
        // The unparsable file's id arrives as the third message without any clock advance.
        assertEquals(broken.value, sent.get(2)[2]);
    }

    @Test
    public void imageGiftIsShownAndAMissingFileIsRefused() throws Exception {
        GiftPlatformView view = createThroughThePlugin();
        File png = Calls.png();
        Calls played = new Calls();
        // The image player is stored in the static filePlayers map under the returned id, holding
        // a drawable and a view attached to this container.
        view.playFileAnimation(new MethodCall("", new Calls.InOrder(png.getPath(), 1, false)), played);
        AnimationPlayer player = GiftPlatformView.filePlayers.get(played.value);
        assertNotNull(player.drawable);
        assertSame(view.container, player.view.getParent());
        // asked again while it plays, it refuses and the playback goes on
        player.play(png.getPath(), 1, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertSame(view.container, player.view.getParent());
        assertFalse(view.createFilePlayer().playFile("/nonexistent.png", 1, false));
        // another view's dispose leaves this view's players playing
        ((GiftPlatformView) engine.getPlatformViewRegistry().getFactories().get("").create(app, 8, new HashMap<>())).dispose();
        shadowOf(Looper.getMainLooper()).idle();
        // The shared map still holds the same player, and its view still hangs in view 7's
        // container.
        assertSame(player, GiftPlatformView.filePlayers.get(played.value));
        assertSame(view.container, player.view.getParent());
    }
}
