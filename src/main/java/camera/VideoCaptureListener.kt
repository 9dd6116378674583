/*
 * Receives a video recording's start and stop events and its final result map.
 */
package camera

import androidx.camera.video.VideoRecordEvent

interface VideoCaptureListener {
    fun onStart(event: VideoRecordEvent)

    fun onStop(event: VideoRecordEvent)

    fun onSuccess(result: Map<String, Any>)
}
