package frame;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/** A decoded image: the platform's animated drawable, or the still bitmap of a single-frame image. */
public class DecodedAnim {

    final Drawable animated;
    final Bitmap still;

    DecodedAnim(Drawable animated, Bitmap still) {
        this.animated = animated;
        this.still = still;
    }
}
