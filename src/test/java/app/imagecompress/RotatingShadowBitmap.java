/*
 * A Robolectric shadow that replaces Bitmap.createBitmap with a matrix, building the result by
 * mapping each output pixel back through the inverse matrix to the source region.
 */
package app.imagecompress;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyBitmap;

/** Robolectric's legacy Bitmap drops the pixels of a bitmap made through a matrix: this one maps them. */
@Implements(Bitmap.class)
public class RotatingShadowBitmap extends ShadowLegacyBitmap {
    @Implementation
    protected static Bitmap createBitmap(Bitmap src, int x, int y, int width, int height, Matrix m, boolean filter) {
        int[] in = new int[width * height];
        src.getPixels(in, 0, width, x, y, width, height);
        RectF box = new RectF(0, 0, width, height);
        Matrix inverse = new Matrix();
        if (m != null) {
            // The output size is the region's bounds after the matrix, so a quarter turn of 240 by
            // 120 gives 120 by 240; with a null matrix the inverse stays identity.
            m.mapRect(box);
            m.invert(inverse);
        }
        int w = Math.round(box.width()), h = Math.round(box.height());
        int[] out = new int[w * h];
        float[] p = new float[2];
        for (int dy = 0; dy < h; dy++) {
            for (int dx = 0; dx < w; dx++) {
                // Sampling at pixel centres (+0.5) and flooring after the inverse map picks the
                // source pixel covering each output pixel; points outside the region stay 0.
                p[0] = dx + box.left + 0.5f;
                p[1] = dy + box.top + 0.5f;
                inverse.mapPoints(p);
                int sx = (int) Math.floor(p[0]), sy = (int) Math.floor(p[1]);
                if (sx >= 0 && sy >= 0 && sx < width && sy < height) {
                    out[dy * w + dx] = in[sy * width + sx];
                }
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }
}
