/*
 * Waits 800 ms, then hides the still frame shown over the preview during a lens switch.
 */
package com.custom.custom_camera

import android.view.View

import kotlinx.coroutines.delay

suspend fun hideScreenshotCoroutine(activity: CameraActivity) {
    delay(800L)
    activity.runOnUiThread { activity.screenshotLayout.visibility = View.INVISIBLE }
}
