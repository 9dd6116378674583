package app.animation;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/** Draws the frames of an animation and tells its length and timing. */
public interface AnimationBackend {

    int getFrameCount();

    int getLoopCount();

    int getDuration();

    void setFrameListener(FrameListener frameListener);

    int getFrameDuration(int frameNumber);

    int getFrameDelay();

    void setFrameIndex(int frameIndex);

    boolean drawFrame(Drawable parent, Canvas canvas, int frameNumber);

    void setColorFilter(ColorFilter colorFilter);

    int getIntrinsicWidth();

    int getIntrinsicHeight();

    void setBounds(Rect bounds);

    int getByteSize();

    void clear();

    /** Hears about the frames drawn. */
    interface FrameListener {
    }
}
