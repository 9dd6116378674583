/*
 * Plays a decoded frame animation from a file inside an ImageView added to a host container, and
 * reports the end of play through an optional EndListener. startPlay calls playFile, which opens
 * the file, builds a FrameDrawable and attaches the view. If that fails while nothing is playing,
 * an end is reported a second later. finishAndNotify runs stop, which detaches and drops the view
 * and drawable before calling the listener, so a later playFile builds a fresh view from the
 * container's context.
 */
package com.example.flutter_plugin_player;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import apkmanager.stringen.v1.StringDecoder;

import frame.FrameDecoder;
import frame.FrameDrawable;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImagePlayer {
    public CustomAnimationImageView imageView;
    public String TAG = VideoPlayer.class.getName();
    public FrameDrawable drawable;
    public String filePath;
    public ViewGroup container;
    public int playerId;
    public EndListener endListener;
    /**
     * Set true in playFile just before decoding and cleared only by stop, so it blocks a second
     * playFile until then.
     */
    public boolean playing = false;

    public ImagePlayer(Context context, ViewGroup container) {
        this.container = container;
        imageView = new CustomAnimationImageView(context);
    }

    public void startPlay(String filePath, int loopCount, boolean fitToWindow) {
        // playFile returns false both on failure and when already playing; the playing check keeps
        // the delayed end report to the failure case.
        if (playFile(filePath, loopCount, fitToWindow) || playing) {
            return;
        }
        // Playback could not start: report the end after a second
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                onPlayEnd();
            }
        }, 1000);
    }

    public final boolean playFile(String filePath, int loopCount, boolean fitToWindow) {
        if (playing) {
            Log.e(TAG, StringDecoder._se_v1("").intern() + filePath + StringDecoder._se_v1("").intern());
            return false;
        }
        this.filePath = filePath;
        // Needed after stop, which sets imageView to null.
        if (imageView == null) {
            imageView = new CustomAnimationImageView(container.getContext());
        }

        if (fitToWindow) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(this.filePath);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        try {
            // If decoding throws, the exception leaves this method with playing still true until
            // stop is called.
            playing = true;
            drawable = new FrameDrawable(FrameDecoder.create(1).decode(inputStream));
            drawable.setLoopCount(loopCount);   // repeat
            drawable.setScaleMode(1);
            imageView.setImageDrawable(drawable);
            imageView.setHapticFeedbackEnabled(false);
            if (imageView.getParent() == null) {
                container.addView(imageView);
            }
            // set animation listener
            drawable.setListener(new FrameDrawable.ReadyCallback() {
                @Override
                public void onReady(FrameDrawable d) {
                    onPlayEnd();
                }
            });

        } finally {
            // The stream is closed whether decoding succeeds or throws.
            try {
                inputStream.close();
            } catch (IOException e) {
                Log.e(TAG, StringDecoder._se_v1("").intern() + e + StringDecoder._se_v1("").intern());
            }
        }

        return true;
    }

    public void setEndListener(EndListener listener) {
        endListener = listener;
    }

    private void onPlayEnd() {
        finishAndNotify();
    }

    public final void finishAndNotify() {
        stop();
        if (endListener != null) {
            endListener.onEnd();
        }
    }

    public interface EndListener {
        void onEnd();
    }

    /**
     * Each step checks for null, so a second call does nothing beyond resetting playing.
     */
    public synchronized void stop() {
        playing = false;
        // release animationView
        if (imageView != null) {
            imageView.release();
            if (imageView.getParent() != null) {
                container.removeView(imageView);
            }
            imageView = null;
        }

        // clear animationDrawable info
        if (drawable != null) {
            // Detaching the listener keeps a later callback from this drawable from reporting the
            // end again.
            drawable.setListener(null);
            drawable = null;
        }
    }
}
