// Stand-in for an R8-outlined helper of AndroidX Media3 (an AAR): sets the decode's colour space.
package androidx.media3.transformer;

import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;

public final class i_2 {
    public static void a(BitmapFactory.Options options, ColorSpace colorSpace) {
        options.inPreferredColorSpace = colorSpace;
    }
}
