package camera

import android.view.OrientationEventListener
import androidx.appcompat.app.AppCompatActivity

// Turned on and off with the activity; nothing in the controller takes the device's orientation.
class CameraOrientationListener(
    activity: AppCompatActivity,
    controller: CameraController
) : OrientationEventListener(activity) {
    override fun onOrientationChanged(orientation: Int) {
    }
}
