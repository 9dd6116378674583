/*
 * Decodes an animated image file into a FrameDrawable and shows it in a CustomAnimationImageView
 * that is added to the given container, then tears it all down and notifies the OnStopListener.
 * play is the entry point: it calls playFile and, on a failure while not busy, schedules release
 * one second later. The busy flag is shared by playFile, which refuses to start while it is set,
 * and reset, which is where it is cleared. release always runs reset before calling the listener.
 */
package com.example.flutter_gift_plugin;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import apkmanager.stringen.v1.StringDecoder;

import com.example.flutter_plugin_player.CustomAnimationImageView;
import frame.FrameDecoder;
import frame.FrameDrawable;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Plays an animated image file in a {@link CustomAnimationImageView}.
 */
public class AnimationPlayer {

    /**
     * Called from release after reset, whether playback ended through the drawable callback or a
     * failed start.
     */
    public interface OnStopListener {
        void onFinished();
    }

    public ViewGroup container;
    public CustomAnimationImageView view;
    public FrameDrawable drawable;
    public String path;
    public int loops;
    public OnStopListener listener;

    public String logTag = SvgaPlayer.class.getName();
    /**
     * Set by playFile just before decoding and cleared only by reset; while it is true, playFile
     * rejects any new file.
     */
    public boolean busy = false;

    public AnimationPlayer(Context context, ViewGroup container) {
        this.container = container;
        this.view = new CustomAnimationImageView(context);
    }

    /**
     * Resets first, so the listener runs with the view already detached and the drawable's
     * listener removed.
     */
    public final void release() {
        reset();
        if (this.listener != null) {
            this.listener.onFinished();
        }
    }

    public void play(final String filePath, int loops, boolean centerCrop) {
        boolean status = playFile(filePath, loops, centerCrop);
        if (status || busy) {
            return;
        }

        // new Handler() binds to the calling thread's Looper, so play must run on a thread that
        // has one; after 1000 ms, release reports the failure to the listener.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                release();
            }
        }, 1000);
    }

    /**
     * Returns true once the file is decoded and the view is attached; returns false if the player
     * is busy, the file cannot be opened, or decoding throws.
     */
    public final boolean playFile(final String filePath, int loops, boolean centerCrop) {
        if (this.busy) {
            Log.e(logTag, StringDecoder._se_v1("").intern() + filePath + StringDecoder._se_v1("").intern());
            return false;
        }

        path = filePath;
        if (centerCrop) {
            this.view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            this.view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(path);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        try {
            // busy is set before decoding, so a second call that arrives during a slow decode is
            // rejected.
            this.busy = true;
            try {
                this.drawable = new FrameDrawable(FrameDecoder.create(1).decode(inputStream));
            } catch (Exception e) {
                Log.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
                // Without a decoded drawable there is nothing to play
                return false;
            }

            this.drawable.setLoopCount(loops);
            this.view.setImageDrawable(this.drawable);
            this.view.setHapticFeedbackEnabled(false);
            // addView on a view that already has a parent throws, so the view is attached only
            // once across repeated plays.
            if (this.view.getParent() == null) {
                container.addView(view);
            }

            // When the drawable calls onReady, the player is torn down and the listener is
            // notified through release.
            this.drawable.setListener(new FrameDrawable.ReadyCallback() {
                @Override
                public void onReady(FrameDrawable drawable) {
                    release();
                }
            });
        } finally {

            // Runs on every path after the stream opened, including the early return on a decode
            // failure; inputStream cannot be null here because a failed open returns before this
            // try.
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        }

        return true;
    }

    public void setListener(OnStopListener listener) {
        this.listener = listener;
    }

    /**
     * Synchronized so concurrent callers cannot detach the view twice; the view is set to null
     * after removal, and the drawable's listener is cleared so it cannot call release again.
     */
    public synchronized void reset() {
        busy = false;
        if (view != null) {
            view.release();
            if (view.getParent() != null) {
                container.removeView(view);
            }
            view = null;
        }
        if (drawable != null) {
            drawable.setListener(null);
            drawable = null;
        }
    }
}
