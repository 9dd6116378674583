// Stand-in for the SVGA player library's drawable: holds the animation and its dynamic entity and
// draws nothing (there is no SVGA renderer here).
package svga;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class SvgaDrawable extends Drawable {
    private final VideoItem videoItem;
    private final DynamicEntity dynamicEntity;

    public SvgaDrawable(VideoItem videoItem, DynamicEntity dynamicEntity) {
        this.videoItem = videoItem;
        this.dynamicEntity = dynamicEntity;
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
