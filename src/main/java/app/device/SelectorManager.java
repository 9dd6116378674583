/*
 * The three task slots are static and volatile, and their setters keep an existing task unless
 * replace is true. getSelector opens the selector lazily under the class lock, and on that first
 * call it starts the loop thread and registers the shutdown hook. runLoop reads the selector field
 * directly, so it is only started after getSelector has assigned it.
 */
package app.device;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;

// One selector shared by the connectors, run by a daemon thread: each round it expires late requests,
// registers new work and hands ready keys to their handlers. A shutdown hook closes the connections.
public class SelectorManager {

    public static volatile Selector selector;
    public static volatile Runnable selectTask;
    public static volatile Runnable timeoutTask;
    public static volatile Runnable shutdownTask;

    /**
     * Installs the task only when the slot is empty, unless replace is true; null with replace
     * true clears the slot, and the setters below follow the same rule.
     */
    public static void setSelectTask(Runnable task, boolean replace) {
        if (replace || selectTask == null) {
            selectTask = task;
        }
    }

    public static void setTimeoutTask(Runnable task, boolean replace) {
        if (replace || timeoutTask == null) {
            timeoutTask = task;
        }
    }

    public static void setShutdownTask(Runnable task, boolean replace) {
        if (replace || shutdownTask == null) {
            shutdownTask = task;
        }
    }

    /**
     * Synchronized so that concurrent first callers open a single selector and start only one loop
     * thread and one hook.
     */
    public static synchronized Selector getSelector() throws IOException {
        if (selector == null) {
            selector = Selector.open();
            Thread thread = new Thread(SelectorManager::runLoop, StringDecoder._se_v1("").intern());
            // A daemon thread, so the endless loop does not keep the JVM alive.
            thread.setDaemon(true);
            thread.start();
            // The hook reads shutdownTask only when the JVM exits, so a task set after this call
            // still runs.
            Runtime.getRuntime().addShutdownHook(new Thread(() -> runTask(shutdownTask)));
        }
        return selector;
    }

    public static void runTask(Runnable task) {
        if (task != null) {
            task.run();
        }
    }

    public static void runLoop() {
        while (true) {
            try {
                // Waits at most 1000 ms, so the timeout task runs about once a second even when no
                // key is ready.
                selector.select(1000);
                // Timeouts are expired and new work is registered before the ready keys are
                // handled.
                runTask(timeoutTask);
                runTask(selectTask);
                Iterator<SelectionKey> it = selector.selectedKeys().iterator();
                while (it.hasNext()) {
                    SelectionKey key = it.next();
                    // The selector never clears its selected set itself, so without this removal
                    // the key would be handled again next round.
                    it.remove();
                    ((SelectionHandler) key.attachment()).handle(key);
                }
            } catch (IOException | RuntimeException e) {
                // Errors are logged and the loop continues, so one failing round does not stop the
                // thread.
                if (Logger2.enabled) {
                    Logger2.error(StringDecoder._se_v1("").intern() + e);
                }
            }
        }
    }
}
