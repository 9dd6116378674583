/*
 * Keeps the camera driver given to attachChannel after the superclass handles it; reading channel
 * before any attach throws, since storeChannel is lateinit.
 */
package app.channel

abstract class AbstractChannel(settings: String) : ErrorStrings(settings) {

    override val channel: CameraDriver get() = storeChannel
    lateinit var storeChannel: CameraDriver

    override fun attachChannel(captureChannel: CameraDriver) {
        super.attachChannel(captureChannel)
        storeChannel(captureChannel)
    }

    /**
     * Open, so subclasses can extend how the driver is stored.
     */
    open fun storeChannel(channel: CameraDriver) {
        this.storeChannel = channel
    }

}
