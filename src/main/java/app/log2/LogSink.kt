/*
 * Takes log lines at four levels; only error allows a null message and carries a throwable.
 */
package app.log2

public interface LogSink {
    public fun debug(tag: String, message: String)

    public fun error(tag: String, message: String?, throwable: Throwable?)

    public fun info(tag: String, message: String)

    public fun warn(tag: String, message: String)
}
