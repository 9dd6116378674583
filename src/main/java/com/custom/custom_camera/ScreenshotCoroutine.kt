/*
 * Switches the lens, then updates the flash controls on the UI thread. The front lens forces flash
 * off, shows the off icon and hides the flash button, bar and circle. The back lens shows the
 * button and circle again. It then starts a separate coroutine that hides the screenshot overlay
 * after 800 ms, so this function returns without waiting.
 */
package com.custom.custom_camera

import android.view.View

import kotlinx.coroutines.Dispatchers

import camera.LensFacing
import camera.FlashMode

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

suspend fun screenshotCoroutine(activity: CameraActivity) {
    activity.camera?.toggleLens()
    activity.runOnUiThread {
        if (activity.camera?.getLensFacing() == LensFacing.FRONT) {
            activity.camera?.setFlashMode(FlashMode.OFF)
            activity.flashButton.setImageDrawable(
                activity.applicationContext.resources.getDrawable(R.mipmap.flash_off)
            )
            activity.flashSelectionBar.visibility =
                View.INVISIBLE
            activity.flashButton.visibility =
                View.INVISIBLE
            activity.circleView.visibility =
                View.INVISIBLE
        } else {
            activity.flashButton.visibility =
                View.VISIBLE
            activity.circleView.visibility =
                View.VISIBLE
        }
    }

    CoroutineScope(
        Dispatchers.Main
    ).launch {
        hideScreenshotCoroutine(
            activity
        )
    }
}
