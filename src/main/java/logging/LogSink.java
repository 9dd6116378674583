/*
 * Takes one log message with a level and returns a boolean.
 */
package logging;

public interface LogSink {
    boolean write(String message, int level);
}
