package app.channel

abstract class ErrorStrings(val settings: String) {

    abstract val channel: CameraDriver

    open fun attachChannel(captureChannel: CameraDriver) {
    }
}
