// Stand-in for Material Components' CircularProgressIndicator (an AAR): a determinate progress bar
// (0..100) whose indicator and track colours tint the bar.
package com.google.android.material.progressindicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CircularProgressIndicator extends ProgressBar {
    public CircularProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public void setIndicatorColor(int... indicatorColors) {
        setProgressTintList(ColorStateList.valueOf(indicatorColors[0]));
    }

    public void setTrackColor(int trackColor) {
        setProgressBackgroundTintList(ColorStateList.valueOf(trackColor));
    }
}
