/*
 * Says whether logging is on and which sink to use. The default provider is always enabled and
 * returns the same AndroidLogger from every sink call.
 */
package app.log2

public abstract class LogProvider {
    public abstract fun isEnabled(): Boolean

    /**
     * The type allows a null sink.
     */
    public abstract fun sink(): LogSink?

    public companion object {
        // Logs to android.util.Log until another provider is set.
        public val provider: LogProvider = object : LogProvider() {
            private val logger = AndroidLogger()

            override fun isEnabled(): Boolean = true

            override fun sink(): LogSink = logger
        }
    }
}
