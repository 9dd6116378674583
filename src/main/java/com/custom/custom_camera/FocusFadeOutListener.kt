/*
 * Fade-out listener for the focus indicator: at the start it scales the indicator back to 1.0, and
 * at the end it sets it to GONE so it stays hidden.
 */
package com.custom.custom_camera

import android.view.View
import android.view.animation.Animation

class FocusFadeOutListener(private val activity: CameraActivity) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {
        activity.focusView.animate().scaleX(1.0f)
        activity.focusView.animate().scaleY(1.0f)
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
        activity.focusView.visibility = View.GONE
    }

}
