// Stand-in for the SVGA player library's view. It draws nothing, but plays as the real one does in
// time: start (s) runs the set number of loops on the main thread, calling onRepeat between loops and
// onFinished at the end; 0 loops plays until stopped. v stops, h clears, k tells whether it plays.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import svga.SvgaCallback;

public class SVGAImageView extends ImageView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int loops;
    private SvgaCallback callback;
    private boolean animating;
    private int generation;

    public SVGAImageView(Context context) {
        super(context);
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void setCallback(SvgaCallback callback) {
        this.callback = callback;
    }

    /** Starts playback. */
    public void s() {
        animating = true;
        int run = ++generation;
        handler.post(() -> playLoop(run, 1));
    }

    private void playLoop(int run, int loop) {
        if (run != generation || !animating) {
            return;
        }
        if (loops > 0 && loop >= loops) {
            animating = false;
            if (callback != null) {
                callback.onFinished();
            }
            return;
        }
        if (callback != null) {
            callback.onRepeat();
        }
        if (loops > 0) {
            handler.post(() -> playLoop(run, loop + 1));
        }
    }

    /** Stops playback. */
    public void v() {
        animating = false;
        generation++;
    }

    /** Clears what is shown. */
    public void h() {
        setImageDrawable(null);
    }

    /** Whether it is playing. */
    public boolean k() {
        return animating;
    }
}
