// Stand-in for Fresco's image-performance monitoring (AARs): what gives the drawable shown.
package content;

import android.graphics.drawable.Drawable;

public interface DrawableSource {
    Drawable getDrawable();
}
