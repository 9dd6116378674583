/*
 * Plays a path through MediaPlayer onto a transparent TextureView, which play adds to the
 * container at full size. Playback can only begin once the view's SurfaceTexture exists. start is
 * therefore reached from play when the surface is already there, or later from
 * onSurfaceTextureAvailable. A non-null path marks that a start is wanted. Errors and the last
 * completion both go through finish, which tears down via stop and then calls the end listener.
 */
package com.example.flutter_plugin_player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Plays a video file a number of times on a TextureView added to the container, then removes the
 * view and tells its end listener. The platform player shows the colour video; the alpha-mask video
 * is not composited.
 */
public class VideoPlayer implements TextureView.SurfaceTextureListener {

    public interface EndListener {
        void onEnd();
    }

    public int playerId;

    private final ViewGroup container;
    private final TextureView view;
    private MediaPlayer player;
    private EndListener endListener;
    private String path;
    private int loopsLeft;
    private boolean fit;

    public VideoPlayer(Context context, ViewGroup container) {
        this.container = container;
        view = new TextureView(context);
        view.setOpaque(false);
        view.setSurfaceTextureListener(this);
    }

    public void setEndListener(EndListener listener) {
        endListener = listener;
    }

    public void play(String path, String alphaPath, int repeat, boolean fit) {
        // Stopping first releases any running player and clears the old path before the new
        // settings are stored.
        stop();
        this.path = path;
        this.fit = fit;
        // A repeat of 0 or less still plays once; with 3 the completions count 3→2 and 2→1, each
        // replaying, and then 1→0 finishes.
        loopsLeft = Math.max(repeat, 1);
        if (view.getParent() == null) {
            // -1 is MATCH_PARENT, so the view fills the container until a prepared video resizes
            // it.
            container.addView(view, new FrameLayout.LayoutParams(-1, -1));
        }
        if (view.isAvailable()) {
            start(view.getSurfaceTexture());
        }
    }

    private void start(SurfaceTexture texture) {
        // A null path means stop ran or nothing was asked for, and a live player means playback
        // already began, so a second surface callback creates no second player.
        if (path == null || player != null) {
            return;
        }
        player = new MediaPlayer();
        try {
            player.setSurface(new Surface(texture));
            player.setDataSource(path);
            player.setOnPreparedListener(mp -> {
                // Without fit the view takes the video's own pixel size, centred; with fit it
                // keeps the full-size params from play.
                if (!fit && mp.getVideoWidth() > 0) {
                    view.setLayoutParams(new FrameLayout.LayoutParams(mp.getVideoWidth(), mp.getVideoHeight(), Gravity.CENTER));
                }
                mp.start();
            });
            player.setOnCompletionListener(mp -> {
                if (--loopsLeft > 0) {
                    mp.seekTo(0);
                    mp.start();
                } else {
                    finish();
                }
            });
            player.setOnErrorListener((mp, what, extra) -> {
                finish();
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            });
            player.prepareAsync();
        } catch (Exception e) {
            // A failure while setting up ends playback the same way as a player error, including
            // the end callback.
            finish();
        }
    }

    private void finish() {
        stop();
        if (endListener != null) {
            endListener.onEnd();
        }
    }

    public void stop() {
        // Clearing the path makes a later surface-available callback do nothing.
        path = null;
        if (player != null) {
            player.release();
            player = null;
        }
        if (view.getParent() != null) {
            container.removeView(view);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        start(texture);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
