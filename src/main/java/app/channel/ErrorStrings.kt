/*
 * Abstract base exposing a CameraDriver channel; attachChannel does nothing unless a subclass
 * overrides it.
 */
package app.channel

abstract class ErrorStrings(settings: String) {

    abstract val channel: CameraDriver

    open fun attachChannel(captureChannel: CameraDriver) {
    }
}
