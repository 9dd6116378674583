/*
 * One process-wide executor backed by a single thread, so tasks passed to execute run one at a
 * time in the order they were submitted.
 */
package com.tencent.liteav.txcplayer.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The player's single background thread for storage and network work.
 */
public final class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, TaskExecutor.class.getSimpleName());
        // A daemon thread does not keep the JVM from exiting.
        t.setDaemon(true);
        return t;
    });

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
