/*
 * Fade-in listener for the focus indicator: at the start it makes the indicator visible and scales
 * it to 1.2, and at the end it starts the fade-out animation it was given, so the two run in a
 * chain.
 */
package com.custom.custom_camera

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation

class FocusAnimationListener(
    private val activity: CameraActivity,
    private val hideAnimation: AlphaAnimation
) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {
        activity.focusView.visibility = View.VISIBLE
        activity.focusView.animate().scaleX(1.2f)
        activity.focusView.animate().scaleY(1.2f)
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
        activity.focusView.startAnimation(hideAnimation)
    }

}
