package com.example.flutter_plugin_player;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import frame.FrameDrawable;

/** The view that shows an animated image; release() stops the animation and drops the image. */
public class CustomAnimationImageView extends ImageView {

    public CustomAnimationImageView(Context context) {
        super(context);
    }

    public void release() {
        Drawable d = getDrawable();
        if (d instanceof FrameDrawable) {
            ((FrameDrawable) d).stop();
        }
        setImageDrawable(null);
    }
}
