/*
 * Wraps a decoded image in a drawable whose visibility drives playback: shown starts it, hidden
 * stops it. An animated image plays loopCount times and its end callback calls finish; a still
 * image posts finish after loopCount seconds on the main thread. The running flag makes finish
 * fire the listener at most once per start. Drawing, invalidation and scheduling pass through to
 * the inner drawable.
 */
package frame;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

/**
 * Plays a decoded image for a number of loops, starting when shown, and tells its listener when
 * the last loop has ended. A still image counts one second a loop.
 */
public class FrameDrawable extends Drawable implements Drawable.Callback {

    public interface ReadyCallback {
        void onReady(FrameDrawable drawable);
    }

    static final long STILL_LOOP_MS = 1000L;

    private final Drawable inner;
    /**
     * Bound to the main looper so the still image's end task runs on the UI thread, whichever
     * thread start is called on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One instance is kept so stop removes exactly the task that start posted.
     */
    private final Runnable endTask = this::finish;
    private Object tag;
    /**
     * 1 by default; 0 or less means play without end.
     */
    private int loopCount = 1;
    private int scaleMode;
    private ReadyCallback listener;
    private boolean running;

    public FrameDrawable(DecodedAnim anim) {
        // FrameDecoder's results carry exactly one of the two, so this picks whichever is present.
        inner = anim.animated != null ? anim.animated : new BitmapDrawable(null, anim.still);
        // Lets the inner drawable's redraws and frame schedules reach this drawable, which passes
        // them on to its own host.
        inner.setCallback(this);
        if (inner instanceof AnimatedImageDrawable) {
            ((AnimatedImageDrawable) inner).registerAnimationCallback(new Animatable2.AnimationCallback() {
                @Override
                public void onAnimationEnd(Drawable drawable) {
                    // The animation's own end after its repeats goes into finish, like the still
                    // image's timer.
                    finish();
                }
            });
        }
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setLoopCount(int loopCount) {
        // Read only in start, so a change takes effect at the next start.
        this.loopCount = loopCount;
    }

    /** 1 stretches the image over the bounds; otherwise it is drawn at its own size, centred. */
    public void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
        // Redraws at once because draw reads scaleMode every time.
        invalidateSelf();
    }

    public void setListener(ReadyCallback listener) {
        this.listener = listener;
    }

    public void start() {
        // Repeated visibility calls neither restart a running play nor post a second end task.
        if (running) {
            return;
        }
        running = true;
        if (inner instanceof AnimatedImageDrawable) {
            AnimatedImageDrawable anim = (AnimatedImageDrawable) inner;
            // The repeat count is plays after the first: loopCount 3 gives 2 repeats, 3 plays in
            // all; 0 or less repeats forever, so the animation never ends on its own.
            anim.setRepeatCount(loopCount <= 0 ? AnimatedImageDrawable.REPEAT_INFINITE : loopCount - 1);
            anim.start();
        } else if (loopCount > 0) {
            // E.g. loopCount 3 posts finish 3000 ms later; with 0 or less nothing is posted and
            // the still image never finishes.
            handler.postDelayed(endTask, loopCount * STILL_LOOP_MS);
        }
    }

    public void stop() {
        running = false;
        // Removes a pending still-image end, so hiding before it fires means no listener call.
        handler.removeCallbacks(endTask);
        if (inner instanceof AnimatedImageDrawable) {
            ((AnimatedImageDrawable) inner).stop();
        }
    }

    private void finish() {
        // Drops an end that arrives after stop, and a second end for the same start.
        if (!running) {
            return;
        }
        running = false;
        if (listener != null) {
            listener.onReady(this);
        }
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        // The base call records visibility and says whether it changed; start or stop runs either
        // way, and start does nothing while running.
        boolean changed = super.setVisible(visible, restart);
        if (visible) {
            start();
        } else {
            stop();
        }
        return changed;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // Bounds are set on every draw because the scale mode or this drawable's bounds may have
        // changed since the last one.
        if (scaleMode == 1) {
            inner.setBounds(b);
        } else {
            int w = inner.getIntrinsicWidth();
            int h = inner.getIntrinsicHeight();
            // E.g. bounds 0,0,200,100 and a 50x40 image give 75,30,125,70; an image larger than
            // the bounds reaches past them on each side.
            inner.setBounds(b.centerX() - w / 2, b.centerY() - h / 2, b.centerX() - w / 2 + w, b.centerY() - h / 2 + h);
        }
        inner.draw(canvas);
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }

    @Override
    public int getIntrinsicWidth() {
        return inner.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return inner.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and colour filter go straight to the inner drawable and are not kept here.
        inner.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        inner.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent whatever the image, so hosts treat it as possibly see-through.
        return PixelFormat.TRANSLUCENT;
    }
}
