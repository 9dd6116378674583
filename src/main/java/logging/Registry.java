/*
 * Keeps one process-wide LogSink and forwards messages to it. install throws if a sink is already
 * present. write throws when none is installed, and writeDefault uses level 0.
 */
package logging;

import apkmanager.stringen.v1.StringDecoder;

public abstract class Registry {
    public static void install(LogSink logSink) {
        synchronized (Registry.class) {
            if (sink != null)
                throw new IllegalStateException(StringDecoder._se_v1("").intern());
            sink = logSink;
        }
    }

    public static void installIfAbsent(LogSink logSink) {
        if (!isInstalled())
            install(logSink);
    }

    public static boolean isInstalled() {
        synchronized (Registry.class) {
            return sink != null;
        }
    }

    public static boolean writeDefault(String message) {
        return write(message, 0);
    }

    public static boolean write(String message, int level) {
        LogSink s;
        synchronized (Registry.class) {
            // The sink is read under the lock but called outside it, so a slow sink does not hold
            // up install or isInstalled.
            s = sink;
            if (s == null)
                throw new IllegalStateException(StringDecoder._se_v1("").intern());
        }
        return s.write(message, level);
    }

    public static LogSink sink;
}
