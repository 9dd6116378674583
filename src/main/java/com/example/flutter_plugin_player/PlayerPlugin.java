/*
 * Handles Flutter method calls that start and stop three kinds of players (VideoPlayer, AnimView
 * and ImagePlayer) placed in the container supplied by the CallContext given to setBinding. Each
 * create method registers the new player in its own map under an integer id and hooks its
 * completion so the id is sent back over the method channel on the main thread. The play methods
 * read path, loop and fit arguments from the call's map, start playback and answer with the id.
 * stopVideo and stopImage remove one player by id, while disposeAll stops and clears every map.
 * setBinding must come before any create or play call, since they dereference binding.
 */
package com.example.flutter_plugin_player;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.qgame.animplayer.AnimConfig;
import com.tencent.qgame.animplayer.AnimView;
import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.tencent.qgame.animplayer.util.ScaleType;

import app.media.CallContext;
import app.media.FlutterPluginHost;
import app.media.ThreadUtils;
import app.media.VideoPlatformView;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.Executors;

public class PlayerPlugin {
    public static final String TAG = VideoPlatformView.class.getName();
    /**
     * Keys are autoboxed Integer ids; the maps are raw, so values are cast when read.
     */
    public HashMap videoPlayers = new HashMap();
    public HashMap animViews = new HashMap();
    public HashMap imagePlayers = new HashMap();
    public CallContext binding;
    public AnimView currentAnimView;
    /**
     * Static, so video ids and anim view ids are shared by all PlayerPlugin instances, while
     * nextImageId counts per instance.
     */
    public static int nextVideoId = 0;
    public static int nextViewId = 0;
    public int nextImageId = 0;

    /**
     * Returns the id given to the most recently created AnimView, since createAnimView
     * pre-increments nextViewId; 0 before any is created.
     */
    public static int getViewId() {
        return nextViewId;
    }

    public final VideoPlayer createVideoPlayer() {
        final VideoPlayer player = new VideoPlayer(FlutterPluginHost.getInstance().getContext(),
                binding.getContainer());
        // Post-increment: the first video player gets id 0, the next 1. Holding the map's lock
        // keeps the id assignment and the insert together for threads using the same lock.
        synchronized (videoPlayers) {
            final int playerId = nextVideoId++;
            player.playerId = playerId;
            videoPlayers.put(playerId, player);
        }

        player.setEndListener(new VideoPlayer.EndListener() {
            @Override
            public void onEnd() {
                // The end listener may fire off the main thread; the channel call is made on the
                // main thread, hence the hop.
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        binding.getChannel().invokeMethod(StringDecoder._se_v1("").intern(),
                                player.playerId);
                    }
                });
            }
        });
        return player;
    }

    public final AnimView createAnimView() {
        AnimView animView = new AnimView(FlutterPluginHost.getInstance().getContext());
        final int id;
        synchronized (animViews) {
            // Pre-increment, unlike the other ids: the first AnimView gets 1, so nextViewId after
            // this block equals the new id.
            id = ++nextViewId;
            animViews.put(id, animView);
        }

        // Overwritten by playAnimView according to its fitToWindow argument.
        animView.setScaleType(ScaleType.CENTER_CROP);
        // 设置监听以获取播放状态回调
        animView.setAnimListener(new IAnimListener() {
            @Override
            public boolean onVideoConfigReady(AnimConfig config) {
                // 返回true表示开始播放动画
                return true;
            }

            @Override
            public void onVideoStart() {

            }

            @Override
            public void onVideoRender(int frameIndex, AnimConfig config) {
                // 每一帧渲染时回调
            }

            @Override
            public void onVideoComplete() {
                // Posted to the main looper so the channel call and view removal run on the UI
                // thread. The captured id lets Dart match the completion, and the view stays in
                // animViews until disposeAll.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        binding.getChannel().invokeMethod(StringDecoder._se_v1("").intern(),
                                id);

                        if (animView.getParent() != null) {
                            binding.getContainer().removeView(animView);
                        }
                    }
                });
            }

            @Override
            public void onVideoDestroy() {
                // 动画资源释放完毕之后回调
            }

            @Override
            public void onFailed(int errorType, String errorMsg) {
                // 产生错误之后会回调
                Executors.newSingleThreadExecutor().execute(() -> {
                });
            }
        });
        return animView;
    }

    public final ImagePlayer createImagePlayer() {
        final ImagePlayer player = new ImagePlayer(FlutterPluginHost.getInstance().getContext(),
                binding.getContainer());
        synchronized (imagePlayers) {
            final int playerId = nextImageId++;
            player.playerId = playerId;
            imagePlayers.put(playerId, player);
        }

        player.setEndListener(new ImagePlayer.EndListener() {
            @Override
            public void onEnd() {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        binding.getChannel().invokeMethod(StringDecoder._se_v1("").intern(),
                                player.playerId);
                    }
                });
            }
        });
        return player;
    }

    public void playVideo(MethodCall method, MethodChannel.Result result) {
        Log.i(TAG, StringDecoder._se_v1("").intern());
        // Arguments must be a map; a missing or wrongly typed entry throws on the cast or on
        // unboxing to int or boolean, before any player is created.
        HashMap m = (HashMap) method.arguments;
        String path = (String) m.get(StringDecoder._se_v1("").intern());
        String alphaPath = (String) m.get(StringDecoder._se_v1("").intern());
        int repeat = (int) m.get(StringDecoder._se_v1("").intern());
        boolean autoFit = (boolean) m.get(StringDecoder._se_v1("").intern());

        Log.i(TAG, StringDecoder._se_v1("").intern() + path + StringDecoder._se_v1("").intern() + alphaPath);

        final VideoPlayer player = this.createVideoPlayer();

        player.play(path, alphaPath, repeat, autoFit);
        // Answers with the id at once, before playback finishes; completion arrives later through
        // the end listener.
        result.success(player.playerId);
    }

    public void playAnimView(MethodCall method, MethodChannel.Result result) {
        HashMap m = (HashMap) method.arguments;
        String path = (String) m.get(StringDecoder._se_v1("").intern());
        int loopCount = (int) m.get(StringDecoder._se_v1("").intern());
        boolean fitToWindow = (boolean) m.get(StringDecoder._se_v1("").intern());

        Log.i(TAG, StringDecoder._se_v1("").intern() + path);
        // Replaces currentAnimView, so stopAnimView and getAnimView reach only the latest view;
        // earlier views remain in animViews.
        currentAnimView = this.createAnimView();
        currentAnimView.setLoop(loopCount);
        currentAnimView.setScaleType(fitToWindow ? ScaleType.CENTER_CROP : ScaleType.FIT_CENTER);
        currentAnimView.startPlay(new File(path));
        if (currentAnimView.getParent() == null) {
            binding.getContainer().addView(currentAnimView);
        }
        // nextViewId holds the id just assigned in createAnimView, for example 1 on the first
        // call, matching the id sent on completion.
        result.success(nextViewId);
    }


    public void playImage(MethodCall method, MethodChannel.Result result) {
        HashMap m = (HashMap) method.arguments;
        String path = (String) m.get(StringDecoder._se_v1("").intern());
        int repeat = (int) m.get(StringDecoder._se_v1("").intern());
        boolean autoFit = (boolean) m.get(StringDecoder._se_v1("").intern());

        Log.i(TAG, StringDecoder._se_v1("").intern() + path);

        final ImagePlayer player = this.createImagePlayer();

        // startPlay reports failure only through the delayed end notification, so the id is
        // returned even if the file cannot be opened.
        player.startPlay(path, repeat, autoFit);
        result.success(player.playerId);
    }

    public void setBinding(CallContext binding) {
        this.binding = binding;
    }

    public void disposeAll() {
        // Stops every player, then clears each map; the id counters are not reset, so later
        // players keep counting up.
        for (VideoPlayer videoPlayer : (Collection<VideoPlayer>) videoPlayers.values()) {
            videoPlayer.stop();
        }
        videoPlayers.clear();

        for (ImagePlayer imagePlayer : (Collection<ImagePlayer>) imagePlayers.values()) {
            imagePlayer.stop();
        }
        imagePlayers.clear();

        for (AnimView anim : (Collection<AnimView>) animViews.values()) {
            anim.stopPlay();
        }
        animViews.clear();
    }

    public void stopVideo(MethodCall method) {
        Log.i(TAG, StringDecoder._se_v1("").intern());
        // The argument is read as the player id through toString, for example 3 gives "3" then 3;
        // a non-numeric value throws NumberFormatException.
        int playerId = Integer.parseInt(method.arguments.toString());
        VideoPlayer player = null;
        synchronized (videoPlayers) {
            // Removal happens under the lock but stop runs after it is released; an unknown id is
            // ignored.
            if (videoPlayers.containsKey(playerId)) {
                player = (VideoPlayer) videoPlayers.get(playerId);
                videoPlayers.remove(playerId);
            }
        }
        if (player != null) {
            player.stop();
        }
    }

    public void stopAnimView(MethodCall method) {
        // Stops only the most recent AnimView and ignores the call's arguments; the view stays in
        // animViews.
        if (currentAnimView != null) {
            currentAnimView.stopPlay();
        }
    }

    public void stopImage(MethodCall method) {
        // Same id parsing as stopVideo; an unknown id is ignored.
        int playerId = Integer.parseInt(method.arguments.toString());
        ImagePlayer player = null;
        synchronized (imagePlayers) {
            if (imagePlayers.containsKey(playerId)) {
                player = (ImagePlayer) imagePlayers.get(playerId);
                imagePlayers.remove(playerId);
            }
        }
        if (player != null) {
            player.stop();
        }
    }

    public static AnimView getAnimView(PlayerPlugin playerPlugin) {
        return playerPlugin.currentAnimView;
    }
}
