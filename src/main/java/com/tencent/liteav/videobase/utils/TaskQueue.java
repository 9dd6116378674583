package com.tencent.liteav.videobase.utils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * Tasks queued from any thread to run on the GL thread; callers lock tasks while adding.
 */
public class TaskQueue {
    public final ArrayDeque<Runnable> tasks = new ArrayDeque<>();

    public final void runPendingTasks() {
        List<Runnable> pending;
        synchronized (tasks) {
            pending = new ArrayList<>(tasks);
            tasks.clear();
        }
        for (Runnable task : pending) {
            task.run();
        }
    }
}
