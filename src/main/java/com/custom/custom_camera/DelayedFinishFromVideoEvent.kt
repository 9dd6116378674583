/*
 * Closes the activity on the UI thread 250 ms after a recording succeeds.
 */
package com.custom.custom_camera

import kotlinx.coroutines.delay

suspend fun delayedFinishFromVideoEvent(activity: CameraActivity) {
    delay(250L)
    activity.runOnUiThread { activity.finish() }
}
