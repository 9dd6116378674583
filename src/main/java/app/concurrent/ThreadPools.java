/*
 * Holds one process-wide set of executors in DEFAULT: a general executor, a single-thread
 * scheduler and a NestingExecutor. The general executor comes from PlatformExecutors when
 * isLegacyVm returns true, and from a cached thread pool otherwise. NestingExecutor runs tasks on
 * the calling thread until nesting gets too deep, then hands them to DEFAULT's executor.
 */
package app.concurrent;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class ThreadPools {
    private static final int MAX_DEPTH = 15;
    public final ExecutorService executor;
    public final ScheduledExecutorService scheduler;
    public final Executor depthExecutor;
    public static final ThreadPools DEFAULT = new ThreadPools();
    public static ExecutorService getExecutor() { return DEFAULT.executor; }
    public static Executor getDepthExecutor() { return DEFAULT.depthExecutor; }

    public ThreadPools() {
        this.executor = isLegacyVm() ?
             PlatformExecutors.newExecutor()
                : Executors.newCachedThreadPool();
        scheduler = Executors.newSingleThreadScheduledExecutor();
        depthExecutor = new NestingExecutor();
    }

    public static boolean isLegacyVm() {
        String javaVendor = System.getProperty(StringDecoder._se_v1("").intern());
        if (javaVendor == null) return false;
        // Lower-cased with Locale.US so the substring check does not depend on the device's
        // default locale.
        javaVendor = javaVendor.toLowerCase(Locale.US);
        return javaVendor.contains(StringDecoder._se_v1("").intern());
    }

    public static class NestingExecutor implements Executor {
        /**
         * Counts nested execute calls per thread. A missing entry means depth 0, and
         * decrementDepth removes the entry when the count falls back to 0.
         */
        public ThreadLocal<Integer> depth = new ThreadLocal();

        public final int incrementDepth() {
            Integer d = depth.get();
            d = (d == null ? 0 : d) + 1;
            depth.set(d);
            return d;
        }

        public final int decrementDepth() {
            Integer d = depth.get();
            d = (d == null ? 0 : d) - 1;
            if (d == 0) depth.remove();
            else depth.set(d);
            return d;
        }

        @Override
        public void execute(Runnable command) {
            int d = incrementDepth();
            try {
                // Example: a task that calls execute from inside run keeps nesting inline up to
                // depth 15. The 16th nested call goes to the pool, whose thread keeps its own
                // depth count.
                if (d > MAX_DEPTH) getExecutor().execute(command);
                else command.run();
            } finally {
                decrementDepth();
            }
        }
    }
}
