/*
 * Hosts gift animations inside a Flutter platform view and drives them through a per-view
 * MethodChannel. Incoming calls are dispatched in onMethodCall to create one of three player kinds
 * (SvgaPlayer, AnimView, AnimationPlayer), each registered in a static map under an integer id
 * that is returned to Dart and later used to stop it. Finish events come back from the players and
 * are forwarded to Dart on the main thread with that id. Disposal hides the container, then on the
 * next frame stops and unregisters only the players bound to this view's container, leaving other
 * views' players in the shared maps.
 */
package com.example.flutter_gift_plugin;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Choreographer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import apkmanager.stringen.v1.H9f741363;

import com.tencent.qgame.animplayer.AnimConfig;
import com.tencent.qgame.animplayer.AnimView;
import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.tencent.qgame.animplayer.util.ScaleType;

import app.loader.LibraryLoader;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.io.File;
import java.net.MalformedURLException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import app.media.ThreadUtils;
import shared.PluginState;

/**
 * One instance exists per embedded view; the static registries below are shared by every instance,
 * so per-view cleanup filters entries by container.
 */
public class GiftPlatformView implements PlatformView, MethodChannel.MethodCallHandler {
    public static final String T = "";

    /**
     * Bound to the main looper; clearViews drops everything still queued on it.
     */
    public Handler mainHandler;

    /**
     * Root view handed to Flutter; players are created against it, and releaseAllPlayers uses it
     * as the ownership key.
     */
    public FrameLayout container;

    public MethodChannel channel;

    // Player registries and id counters are shared by all platform views
    public static HashMap<Integer, SvgaPlayer> svgaPlayers = new HashMap<>();
    public static int svgaIdSeq = 1;

    /**
     * AnimView entries carry no container reference, so ownership is judged by the view's parent
     * at release time.
     */
    public static HashMap<Integer, AnimView> animViews = new HashMap<>();
    public static int animViewIdSeq = 1;

    public static HashMap<Integer, AnimationPlayer> filePlayers = new HashMap<>();
    public static int filePlayerIdSeq = 1;
    /**
     * Holds only the most recently started AnimView, which is the one stopAnimation acts on.
     */
    public AnimView animView;
    public int playerId = -1;
    public Bitmap bitmap = null;

    /**
     * The shared PluginState fields are overwritten here, so after several views are created they
     * describe the last one constructed.
     */
    public GiftPlatformView(Context context, BinaryMessenger messenger, int id, Map<String, Object> params) {
        PluginState.context = context;
        PluginState.viewId = id;
        PluginState.messenger = messenger;

        Log.i(T, H9f741363._se_v1("").intern() + svgaIdSeq);
        Log.i(T, H9f741363._se_v1("").intern() + svgaPlayers.size());
        Log.i(T, H9f741363._se_v1("").intern());

        mainHandler = new Handler(Looper.getMainLooper());

        LayoutInflater inflater = LayoutInflater.from(context);
        container = new FrameLayout(PluginState.context);
        container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // The channel name ends with the view id, so each platform view gets its own channel and
        // Dart must address calls per view.
        channel = new MethodChannel(messenger, H9f741363._se_v1("").intern() + PluginState.viewId);
        channel.setMethodCallHandler(this);

        AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
            }
        };

        // The native library is loaded by the first view only; later views only log.
        if (!LibraryLoader.isLoaded()) {
            LibraryLoader.load(PluginState.context);
            Log.i(T, H9f741363._se_v1("").intern());
        } else {
            Log.d(T, H9f741363._se_v1("").intern());
        }
    }

    @Override
    public View getView() {
        return container;
    }

    /**
     * Shared teardown used by both dispose and the Dart-side destroy call; players are reset
     * before their views are removed from the container.
     */
    private void destroy() {
        Log.i(T, H9f741363._se_v1("").intern());
        releaseAllPlayers();
        clearViews();
        Log.i(T, H9f741363._se_v1("").intern());
    }

    @Override
    public void dispose() {
        Log.i(T, H9f741363._se_v1("").intern());
        if (container != null) {
            // Hiding and zeroing alpha first keeps the view from showing partly torn-down players
            // during the frame before release.
            container.setVisibility(View.GONE);
            container.setAlpha(0);
            Log.i(T, H9f741363._se_v1("").intern());

            try {
                // Release on the next frame, after the container has been hidden
                Choreographer.getInstance().postFrameCallback(new Choreographer.FrameCallback() {
                    @Override
                    public void doFrame(long frameTimeNanos) {
                        Log.i(T, H9f741363._se_v1("").intern());
                        destroy();
                    }
                });
            } catch (Exception e) {
                // If obtaining the Choreographer or posting the callback throws, teardown runs at
                // once instead of being lost.
                Log.w(T, H9f741363._se_v1("").intern() + e.getMessage());
                destroy();
            }
        } else {
            destroy();
        }

        Log.i(T, H9f741363._se_v1("").intern());
    }

    private void clearViews() {
        if (mainHandler != null) {
            // A null token removes every pending callback and message posted through this handler;
            // the completion posts in createAnimView use their own Handler and are not affected.
            mainHandler.removeCallbacksAndMessages(null);
        }

        container.removeAllViews();
    }

    /**
     * Resets each player owned by this container while holding that map's lock, then removes those
     * entries together with any null ones.
     */
    public final void releaseAllPlayers() {
        synchronized (svgaPlayers) {
            for (SvgaPlayer value : svgaPlayers.values()) {
                if (value != null && value.container == container) {
                    value.reset();
                }
            }
            svgaPlayers.values().removeIf(value -> value == null || value.container == container);
        }

        synchronized (filePlayers) {
            for (AnimationPlayer value : filePlayers.values()) {
                if (value != null && value.container == container) {
                    value.reset();
                }
            }
            filePlayers.values().removeIf(value -> value == null || value.container == container);
        }

        synchronized (animViews) {
            for (AnimView value : animViews.values()) {
                // An AnimView with no parent also counts as this view's: onVideoComplete detaches
                // finished views, so they would otherwise stay in the map.
                if (value != null && (value.getParent() == null || value.getParent() == container)) {
                    value.stopPlay();
                }
            }
            animViews.values().removeIf(value -> value == null || value.getParent() == null || value.getParent() == container);
        }

    }

    /**
     * Ids start at 1 and grow by one per player across all views (1, 2, 3, ...); the id is stored
     * in player.loops and is both the map key and the value returned to Dart.
     */
    public final SvgaPlayer createSvgaPlayer() throws MalformedURLException, NoSuchAlgorithmException {
        SvgaPlayer player = new SvgaPlayer(PluginState.context, container);
        synchronized (svgaPlayers) {
            Log.i(T, H9f741363._se_v1("").intern() + svgaIdSeq);
            player.loops = svgaIdSeq++;
            Log.i(T, H9f741363._se_v1("").intern() + player.loops + H9f741363._se_v1("").intern() + svgaIdSeq);
            Log.i(T, H9f741363._se_v1("").intern() + svgaPlayers.size());

            svgaPlayers.put(player.loops, player);
        }

        player.setListener(new SvgaPlayer.OnPlayEndListener() {
            @Override
            public void onFinished() {
                // The finish callback may arrive off the main thread, and Flutter channel calls
                // must be made on the platform thread, so it is posted there.
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        channel.invokeMethod(H9f741363._se_v1("").intern(), player.loops);
                    }
                });
            }
        });
        return player;
    }

    /**
     * The counter is incremented before use, so with its initial value of 1 the first AnimView
     * gets id 2, the next 3, and so on.
     */
    public final AnimView createAnimView() {
        AnimView iv = new AnimView(PluginState.context);
        // Copied into a final local so the completion callback reports this view's id even after
        // the shared counter has moved on.
        final int viewId;
        synchronized (animViews) {
            animViewIdSeq += 1;
            viewId = animViewIdSeq;
            animViews.put(animViewIdSeq, iv);
        }
        // Default scale type; playAnimationFile overrides it per call.
        iv.setScaleType(ScaleType.CENTER_CROP);
        iv.setAnimListener(new IAnimListener() {
            @Override
            public boolean onVideoConfigReady(AnimConfig config) {
                return true;
            }

            @Override
            public void onVideoStart() {
            }

            @Override
            public void onVideoRender(int frameIndex, AnimConfig config) {
            }

            @Override
            public void onVideoComplete() {
                // Notifies Dart with this view's id, then detaches the view on the main thread so
                // the container only holds animations still playing.
                new Handler(Looper.getMainLooper()).post(() -> {
                    channel.invokeMethod(H9f741363._se_v1("").intern(), viewId);
                    if (iv.getParent() != null) {
                        container.removeView(iv);
                    }
                });
            }

            @Override
            public void onVideoDestroy() {
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                Executors.newSingleThreadExecutor().execute(() -> {
                });
            }
        });
        return iv;
    }

    public final AnimationPlayer createFilePlayer() {
        AnimationPlayer player = new AnimationPlayer(PluginState.context, container);
        synchronized (filePlayers) {
            player.loops = filePlayerIdSeq++;
            filePlayers.put(player.loops, player);
        }

        player.setListener(new AnimationPlayer.OnStopListener() {
            @Override
            public void onFinished() {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        channel.invokeMethod(H9f741363._se_v1("").intern(), player.loops);
                    }
                });
            }
        });
        return player;
    }

    /**
     * Argument casts throw if a key is missing or has another type; a missing int or boolean fails
     * on unboxing with a NullPointerException.
     */
    public final void playSvga(@NonNull MethodCall call, @NonNull MethodChannel.Result result) throws MalformedURLException, NoSuchAlgorithmException {
        Log.i(T, H9f741363._se_v1("").intern());
        HashMap<String, Object> params = (HashMap<String, Object>) call.arguments;
        String id = (String) params.get(H9f741363._se_v1("").intern());
        String src = (String) params.get(H9f741363._se_v1("").intern());
        int loopCount = (int) params.get(H9f741363._se_v1("").intern());
        boolean main = (boolean) params.get(H9f741363._se_v1("").intern());
        Log.i(T, H9f741363._se_v1("").intern() + id + H9f741363._se_v1("").intern() + src);

        SvgaPlayer player = createSvgaPlayer();
        player.playWithRetry(id, src, loopCount, main);
        Log.i(T, H9f741363._se_v1("").intern() + player.loops);
        Log.i(T, H9f741363._se_v1("").intern() + player.loops);
        Log.i(T, H9f741363._se_v1("").intern() + result);
        // The reply carries the new player's id as soon as playWithRetry returns; completion is
        // reported separately through the channel callback.
        result.success(player.loops);
        Log.i(T, H9f741363._se_v1("").intern());
    }

    /**
     * The scale type follows the main flag: true gives CENTER_CROP, false gives FIT_CENTER.
     */
    public final void playAnimationFile(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        HashMap<String, Object> params = (HashMap<String, Object>) call.arguments;
        String path = (String) params.get(H9f741363._se_v1("").intern());
        int loopCount = (int) params.get(H9f741363._se_v1("").intern());
        boolean main = (boolean) params.get(H9f741363._se_v1("").intern());
        Log.i(T, H9f741363._se_v1("").intern() + path);
        animView = createAnimView();
        animView.setLoop(loopCount);
        animView.setScaleType(main ? ScaleType.CENTER_CROP : ScaleType.FIT_CENTER);
        animView.startPlay(new File(path));
        // Added only if not already parented, so a view is never attached twice.
        if (animView.getParent() == null) container.addView(animView);
        // Replies with the counter's current value, which matches the id createAnimView assigned
        // to this view when no other AnimView was created in between.
        result.success(animViewIdSeq);
    }

    /**
     * Same argument layout as playAnimationFile, but played through an AnimationPlayer tracked in
     * filePlayers, whose id is returned.
     */
    public final void playFileAnimation(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        HashMap<String, Object> params = (HashMap<String, Object>) call.arguments;
        String path = (String) params.get(H9f741363._se_v1("").intern());
        int loopCount = (int) params.get(H9f741363._se_v1("").intern());
        boolean main = (boolean) params.get(H9f741363._se_v1("").intern());
        Log.i(T, H9f741363._se_v1("").intern() + path);

        AnimationPlayer player = createFilePlayer();
        player.play(path, loopCount, main);
        result.success(player.loops);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        Log.i(T, H9f741363._se_v1("").intern() + call.method);
        String method = call.method;
        if (method.equals(H9f741363._se_v1("").intern())) {
            stopAnimation(call);
            result.success(null);
        } else if (method.equals(H9f741363._se_v1("").intern())) {
            playAnimationFile(call, result);
        } else if (method.equals(H9f741363._se_v1("").intern())) {
            destroy();
            result.success(null);
        } else if (method.equals(H9f741363._se_v1("").intern())) {
            stopSvga(call);
            result.success(null);
        } else if (method.equals(H9f741363._se_v1("").intern())) {
            stopFilePlayer(call);
            result.success(null);
        } else if (method.equals(H9f741363._se_v1("").intern())) {
            try {
                playSvga(call, result);
            } catch (MalformedURLException | NoSuchAlgorithmException e) {
                throw new RuntimeException(e);
            }
        } else if (method.equals(H9f741363._se_v1("").intern())) {
            playFileAnimation(call, result);
        } else {
            result.notImplemented();
        }
    }

    public final void stopSvga(MethodCall call) {
        Log.i(T, H9f741363._se_v1("").intern());
        // Parsing the argument's string form accepts both an Integer and a numeric String;
        // anything else throws NumberFormatException.
        int id = Integer.parseInt(call.arguments.toString());
        Log.i(T, H9f741363._se_v1("").intern() + id);
        SvgaPlayer rmPlayer = null;
        synchronized (svgaPlayers) {
            Log.i(T, H9f741363._se_v1("").intern() + svgaPlayers.size());
            Log.i(T, H9f741363._se_v1("").intern() + id + H9f741363._se_v1("").intern());
            if (svgaPlayers.containsKey(id)) {
                rmPlayer = svgaPlayers.get(id);

                Log.i(T, H9f741363._se_v1("").intern() + id + H9f741363._se_v1("").intern());
                // The entry is removed under the lock, but reset runs after the lock is released
                // so player teardown never blocks other registry users.
                svgaPlayers.remove(id);
                Log.i(T, H9f741363._se_v1("").intern() + id + H9f741363._se_v1("").intern() + svgaPlayers.size());
            } else {
                Log.w(T, H9f741363._se_v1("").intern() + id + H9f741363._se_v1("").intern());
            }
        }

        if (rmPlayer != null) rmPlayer.reset();
    }

    /**
     * Ignores its argument and stops only the last AnimView started by this view; after three
     * plays with ids 2, 3 and 4, only id 4 is stopped.
     */
    public final void stopAnimation(MethodCall call) {
        if (animView != null) animView.stopPlay();
    }

    /**
     * Mirrors stopSvga for AnimationPlayer entries, but an unknown id is ignored without logging.
     */
    public final void stopFilePlayer(MethodCall call) {
        int id = Integer.parseInt(call.arguments.toString());
        AnimationPlayer rmPlayer = null;
        synchronized (filePlayers) {
            if (filePlayers.containsKey(id)) {
                rmPlayer = filePlayers.get(id);
                filePlayers.remove(id);
            }
        }
        if (rmPlayer != null) rmPlayer.reset();
    }
}
