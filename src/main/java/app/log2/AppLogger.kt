/*
 * Routes log calls through the current LogProvider. Each method reads LogProvider.provider afresh
 * and goes on only if isEnabled() is true, then asks it for a sink and forwards the call. A
 * disabled provider or a null sink silently drops the message. All three error overloads end in
 * the sink's single three-argument error.
 */
package app.log2

public object AppLogger {
    public fun debug(tag: String, message: String) {
        val provider = LogProvider.provider
        if (provider.isEnabled()) {
            val sink = provider.sink() ?: return
            sink.debug(tag, message)
        }
    }

    public fun error(tag: String, message: String) {
        val provider = LogProvider.provider
        if (provider.isEnabled()) {
            val sink = provider.sink() ?: return
            // This overload has no throwable, so null is passed in its place.
            sink.error(tag, message, null)
        }
    }

    public fun error(tag: String, message: String, throwable: Throwable) {
        val provider = LogProvider.provider
        if (provider.isEnabled()) {
            val sink = provider.sink() ?: return
            sink.error(tag, message, throwable)
        }
    }

    public fun error(tag: String, throwable: Throwable) {
        val provider = LogProvider.provider
        if (provider.isEnabled()) {
            val sink = provider.sink() ?: return
            // The throwable's own message, which may be null, becomes the log text.
            sink.error(tag, throwable.message, throwable)
        }
    }

    public fun info(tag: String, message: String) {
        val provider = LogProvider.provider
        if (provider.isEnabled()) {
            val sink = provider.sink() ?: return
            sink.info(tag, message)
        }
    }

    public fun warn(tag: String, message: String) {
        val provider = LogProvider.provider
        if (provider.isEnabled()) {
            val sink = provider.sink() ?: return
            sink.warn(tag, message)
        }
    }
}
