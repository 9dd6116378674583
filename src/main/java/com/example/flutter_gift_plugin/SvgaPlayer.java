/*
 * Loads an SVGA file asynchronously through SvgaLoader, builds an SvgaDrawable with a
 * DynamicEntity made from a tags string, and plays it in an SVGAImageView added to the container.
 * playWithRetry is the entry point: it calls playFile and, if the start fails, schedules release
 * one second later. Loader callbacks and delayed work go through mainHandler, so view changes run
 * on the main thread. busy becomes true only once the parsed item is on screen and is cleared at
 * once by reset. reset posts its own view teardown to the main thread. release, reached from the
 * end callback, a load error or a failed start, resets the player and then notifies the listener.
 */
package com.example.flutter_gift_plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import apkmanager.stringen.v1.StringDecoder;

import svga.DynamicEntity;
import svga.SvgaCallback;
import svga.SvgaDrawable;
import svga.SvgaLoader;
import svga.VideoItem;

import com.opensource.svgaplayer.SVGAImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.security.NoSuchAlgorithmException;

/**
 * Plays SVGA animation files inside a container view.
 */
public class SvgaPlayer {

    /**
     * Called by release after reset has been requested; the view teardown itself may still be
     * queued on the main thread.
     */
    public interface OnPlayEndListener {
        void onFinished();
    }

    public ViewGroup container;
    public SVGAImageView imageView;
    public SvgaDrawable drawable;
    public SvgaLoader loader;
    public String path;
    public int loops;
    public OnPlayEndListener listener;

    public String logTag = SvgaPlayer.class.getName();
    /**
     * Bound to the main Looper, so posted work touches views on the main thread whichever thread
     * called in.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public boolean busy = false;
    public Object lock = new Object();

    public SvgaPlayer(Context context, ViewGroup container) throws MalformedURLException, NoSuchAlgorithmException {
        this.container = container;
        this.imageView = new SVGAImageView(context);
        // Only an initial value; playFile sets the caller's loop count before each play.
        this.imageView.setLoops(1);

        this.loader = new SvgaLoader(context);
    }

    public final void release() {
        reset();
        if (this.listener != null) {
            this.listener.onFinished();
        }

    }

    /**
     * If busy, reset clears the flag at once and queues teardown; the 100 ms delay lets that
     * queued teardown run before playFile starts a new view. In either branch, a false result
     * leads to release after 1000 ms.
     */
    public void playWithRetry(final String path, final String tags, final int loops, final boolean centerCrop) {
        if (this.busy) {
            reset();
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean status = playFile(path, tags, loops, centerCrop);
                    if (!status) {
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                release();
                            }
                        }, 1000);
                    }
                }
            }, 100);
        }
        else {
            boolean status = playFile(path, tags, loops, centerCrop);
            if (!status) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        release();
                    }
                }, 1000);
            }
        }
    }

    public final boolean playFile(final String filePath, final String tags, int loops, boolean centerCrop) {
        if (this.busy) {
            Log.e(logTag, StringDecoder._se_v1("").intern() + filePath + StringDecoder._se_v1("").intern());
            return false;
        }

        path = filePath;
        // reset sets imageView to null, so a new view is made for each play after a teardown.
        if (this.imageView == null) {
            this.imageView = new SVGAImageView(container.getContext());
        }
        this.imageView.setLoops(loops);
        if (centerCrop) {
            this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            this.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(path);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        // playFile returns true as soon as loading is requested; the real outcome arrives later
        // through onError or onParsed.
        this.loader.loadStream(inputStream, path, new SvgaLoader.LoadCallback() {
            @Override
            public void onError() {
                // Errors are logged with the path, and release is posted to the main thread so the
                // listener hears about the failure.
                Log.e(logTag, StringDecoder._se_v1("").intern() + filePath);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        release();
                    }
                });
            }

            @Override
            public void onParsed(final VideoItem videoItem) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // reset may have cleared imageView between parsing and this runnable; in
                        // that case nothing is shown.
                        if (imageView == null) {
                            return;
                        }

                        DynamicEntity dynamicEntity = new DynamicEntity();
                        // Each non-empty token of tags is added to the DynamicEntity; an empty or
                        // null tags string leaves the entity empty.
                        if (!TextUtils.isEmpty(tags)) {
                            String[] tokens = tags.split(StringDecoder._se_v1("").intern());
                            for (int i = 0; i < tokens.length; i++) {
                                dynamicEntity.add(true, tokens[i]);
                            }
                        }
                        drawable = new SvgaDrawable(videoItem, dynamicEntity);
                        // Attached only if it has no parent, because adding a child that already
                        // has a parent throws.
                        if (imageView.getParent() == null) {
                            container.addView(imageView);
                        }

                        imageView.setImageDrawable(drawable);
                        // Only onFinished matters here: it ends playback through release. Steps
                        // and repeats are ignored.
                        imageView.setCallback(new SvgaCallback() {
                            @Override
                            public void onFinished() {
                                release();
                            }

                            @Override
                            public void onStep(int frameIndex, double percentage) {

                            }

                            @Override
                            public void onRepeat() {

                            }
                        });
                        imageView.s();

                        // busy becomes true only after playback starts, so while a file is still
                        // loading a second playFile call passes the busy check.
                        busy = true;
                    }
                });
            }
        }, true);

        return true;
    }

    public void setListener(OnPlayEndListener listener) {
        this.listener = listener;
    }

    /**
     * busy is cleared synchronously, but the view cleanup runs later on the main thread, so the
     * flag can read false while the old view is still attached.
     */
    public synchronized void reset() {
        busy = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (imageView != null) {
                    imageView.v();
                    imageView.h();
                    imageView.setCallback(null);
                    imageView.setImageDrawable(null);
                    if (imageView.getParent() != null) {
                        container.removeView(imageView);
                    }
                    imageView = null;
                }
                if (drawable!= null) {
                    drawable = null;
                }
            }
        });

    }
}
