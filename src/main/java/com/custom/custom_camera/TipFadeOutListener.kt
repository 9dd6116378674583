/*
 * Ends the tip's fade-out by setting it to GONE, because an AlphaAnimation alone does not change
 * the view's visibility.
 */
package com.custom.custom_camera

import android.view.View
import android.view.animation.Animation

class TipFadeOutListener(private val activity: CameraActivity) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
        activity.tipText.visibility = View.GONE
    }

}
