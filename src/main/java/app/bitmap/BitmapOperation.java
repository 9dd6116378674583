package app.bitmap;

import android.graphics.Bitmap;

/** An operation done on a bitmap in place. */
public interface BitmapOperation {

    /** Whether the result needs an alpha channel. */
    boolean hasAlpha();

    void process(Bitmap bitmap);
}
