/*
 * A process-wide holder of four thread pools and one scheduler, used to run Runnables off the
 * caller's thread and reached through getInstance. The constructor builds all five executors and
 * then schedules a periodic stats log, so createExecutors must run first. executePriority wraps
 * each task in PriorityTask so the priority pool's queue can order it. executeSingle, executeWork
 * and scheduleRepeating pass tasks straight through. Each of these submit methods silently drops
 * the task when the shutdown flag is set or its executor is null or shut down. adjustPoolSize
 * resizes the priority and work pools at runtime, and every thread comes from a NamedThreadFactory
 * as a daemon.
 */
package app.media;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolManager {
    // 单例实例
    public static volatile ThreadPoolManager instance;

    // 不同类型的线程池
    public ThreadPoolExecutor priorityExecutor;    // 优先级任务
    /**
     * Core 1, max 2, with a bounded queue of 32: the second thread starts only once the queue is
     * full, and past that point new tasks are dropped without notice.
     */
    public ThreadPoolExecutor backgroundExecutor;  // 后台任务
    /**
     * Core and max are both 1 and the queue holds 10; when it is full, CallerRunsPolicy runs the
     * task on the submitting thread, so executeSingle can block its caller.
     */
    public ThreadPoolExecutor singleThreadExecutor; // 单线程
    /**
     * Core 2, max 4, with a 64-slot queue; on overflow the oldest queued task is thrown away to
     * admit the new one.
     */
    public ThreadPoolExecutor workExecutor;        // 工作线程池
    /**
     * Two threads that carry both the status log and any task given to scheduleRepeating.
     */
    public ScheduledExecutorService scheduledExecutor; // 定时任务

    // 命名线程工厂
    public final ThreadFactory priorityThreadFactory = new NamedThreadFactory(StringDecoder._se_v1("").intern());
    public final ThreadFactory backgroundThreadFactory = new NamedThreadFactory(StringDecoder._se_v1("").intern());
    public final ThreadFactory singleThreadFactory = new NamedThreadFactory(StringDecoder._se_v1("").intern());
    public final ThreadFactory workThreadFactory = new NamedThreadFactory(StringDecoder._se_v1("").intern());
    public final ThreadFactory scheduledThreadFactory = new NamedThreadFactory(StringDecoder._se_v1("").intern());

    // 拒绝策略
    public final RejectedExecutionHandler discardPolicy = new ThreadPoolExecutor.DiscardPolicy();
    /**
     * Shared by the priority and work pools: on rejection it removes the head of the queue and
     * retries the rejected task.
     */
    public final RejectedExecutionHandler discardOldestPolicy = new ThreadPoolExecutor.DiscardOldestPolicy();

    // 标志位，用于关闭线程池
    public volatile boolean shutdown = false;

    public ThreadPoolManager() {
        // Order matters: scheduleStatusLog dereferences scheduledExecutor, which is assigned only
        // here.
        createExecutors();
        scheduleStatusLog();
    }

    // 获取单例实例
    public static ThreadPoolManager getInstance() {
        // The first check skips locking once the manager exists. The second check, inside the
        // lock, stops two threads that both saw null from each building a manager. Because
        // instance is volatile, the unlocked read sees a fully constructed object.
        if (instance == null) {
            synchronized (ThreadPoolManager.class) {
                if (instance == null) {
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    // 动态调整线程池大小
    public void adjustPoolSize(boolean isLowLoad) {
        // Core is always set before max so core never exceeds max at any step. Going from high to
        // low, (2,4) becomes core 1 and then max 2. Going from low to high, (1,2) becomes core 2
        // while max is still 2, and then max 3 or 4.
        if (isLowLoad) {
            if (priorityExecutor != null) {
                priorityExecutor.setCorePoolSize(1);
                priorityExecutor.setMaximumPoolSize(2);
            }
            if (workExecutor != null) {
                workExecutor.setCorePoolSize(1);
                workExecutor.setMaximumPoolSize(2);
            }
        } else {
            if (priorityExecutor != null) {
                priorityExecutor.setCorePoolSize(2);
                priorityExecutor.setMaximumPoolSize(3);
            }
            if (workExecutor != null) {
                workExecutor.setCorePoolSize(2);
                workExecutor.setMaximumPoolSize(4);
            }
        }
    }

    // 创建线程池执行器
    public final void createExecutors() {
        // 优先级线程池
        PriorityBlockingQueue<Runnable> priorityQueue = new PriorityBlockingQueue<>();
        // Queued elements must be Comparable for this queue; executePriority supplies
        // PriorityTask, whose compareTo decides the run order.
        priorityExecutor = new ThreadPoolExecutor(
                2, 3, 30L, TimeUnit.SECONDS, priorityQueue, priorityThreadFactory, discardOldestPolicy);
        // Core threads also die after 30 s idle, so an idle pool shrinks to zero threads.
        priorityExecutor.allowCoreThreadTimeOut(true);

        // 后台任务线程池
        LinkedBlockingQueue<Runnable> backgroundQueue = new LinkedBlockingQueue<>(32);
        backgroundExecutor = new ThreadPoolExecutor(
                1, 2, 30L, TimeUnit.SECONDS, backgroundQueue, backgroundThreadFactory, discardPolicy);

        // 单线程池
        LinkedBlockingQueue<Runnable> singleQueue = new LinkedBlockingQueue<>(10);
        singleThreadExecutor = new ThreadPoolExecutor(
                1, 1, 30L, TimeUnit.SECONDS, singleQueue, singleThreadFactory, new ThreadPoolExecutor.CallerRunsPolicy());

        // 工作线程池
        LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(64);
        // Threads beyond the core 2 are created only once the 64 queued slots are full.
        workExecutor = new ThreadPoolExecutor(
                2, 4, 30L, TimeUnit.SECONDS, workQueue, workThreadFactory, discardOldestPolicy);
        workExecutor.allowCoreThreadTimeOut(true);

        // 定时任务线程池
        scheduledExecutor = new ScheduledThreadPoolExecutor(
                2, scheduledThreadFactory, discardPolicy);
    }

    // 记录各线程池状态
    public final void logPoolStats() {
        // Only the four ThreadPoolExecutors are logged; the scheduler is not.
        logPoolStatus(StringDecoder._se_v1("").intern(), priorityExecutor);
        logPoolStatus(StringDecoder._se_v1("").intern(), backgroundExecutor);
        logPoolStatus(StringDecoder._se_v1("").intern(), singleThreadExecutor);
        logPoolStatus(StringDecoder._se_v1("").intern(), workExecutor);
    }

    // 输出单个线程池状态
    public final void logPoolStatus(String name, ThreadPoolExecutor executor) {
        // Null or shut-down pools are skipped rather than reported.
        if (executor != null && !executor.isShutdown()) {
            // The format receives the name, active thread count, current pool size and queued task
            // count, in that order.
            String msg = String.format(StringDecoder._se_v1("").intern(),
                    name,
                    executor.getActiveCount(),
                    executor.getPoolSize(),
                    executor.getQueue().size());
           Log.d(StringDecoder._se_v1("").intern(), msg);
        }
    }

    // 定时任务方法
    public void scheduleRepeating(Runnable task, long initialDelay, long period, TimeUnit unit) {
        if (!shutdown && scheduledExecutor != null && !scheduledExecutor.isShutdown()) {
            // Runs at a fixed rate. By the library's contract, if the task throws, its later runs
            // are suppressed.
            scheduledExecutor.scheduleAtFixedRate(task, initialDelay, period, unit);
        }
    }

    // 初始化定时日志任务
    public final void scheduleStatusLog() {
        // The first log comes 30 s after construction, and later ones every 60 s.
        scheduledExecutor.scheduleAtFixedRate(this::logPoolStats, 30, 60, TimeUnit.SECONDS);
    }

    // 优先级任务执行方法
    public void executePriority(Runnable task, int priority) {
        if (!shutdown && priorityExecutor != null && !priorityExecutor.isShutdown()) {
            // The priority value travels inside the wrapper; a higher value runs earlier.
            priorityExecutor.execute(new PriorityTask(task, priority));
        }
    }

    // 单线程任务执行方法
    public void executeSingle(Runnable task) {
        if (!shutdown && singleThreadExecutor != null && !singleThreadExecutor.isShutdown()) {
            // This may execute on the calling thread when the single pool's queue is full.
            singleThreadExecutor.execute(task);
        }
    }

    // 工作线程任务执行方法
    public void executeWork(Runnable task) {
        if (!shutdown && workExecutor != null && !workExecutor.isShutdown()) {
            workExecutor.execute(task);
        }
    }

    // 命名线程工厂
    public static class NamedThreadFactory implements ThreadFactory {
        public final String namePrefix;
        /**
         * An AtomicInteger keeps numbers unique when several pool threads are created
         * concurrently.
         */
        public final AtomicInteger threadCount = new AtomicInteger(1);

        public NamedThreadFactory(String prefix) {
            this.namePrefix = prefix;
        }

        @Override
        public Thread newThread(Runnable r) {
            // The thread name is the prefix, a decoded separator, and the next counter value, e.g.
            // the third thread gets suffix 3.
            Thread thread = new Thread(r, namePrefix + StringDecoder._se_v1("").intern() + threadCount.getAndIncrement());
            thread.setDaemon(true);  // 设置为守护线程，不阻止JVM退出

            // 设置不同类型的线程优先级
            if (namePrefix.contains(StringDecoder._se_v1("").intern()) || namePrefix.contains(StringDecoder._se_v1("").intern())) {
                // The choice comes from substring matches on the prefix; a prefix that matches
                // neither check keeps the priority inherited from the creating thread.
                thread.setPriority(Thread.MIN_PRIORITY);
            } else if (namePrefix.contains(StringDecoder._se_v1("").intern())) {
                thread.setPriority(Thread.NORM_PRIORITY + 1);
            }
            return thread;
        }
    }

    // 优先级任务包装类
    public static class PriorityTask implements Runnable, Comparable<PriorityTask> {
        public final Runnable task;
        public final int priority;
        /**
         * Recorded in milliseconds and used only to break priority ties.
         */
        public final long createTime;

        public PriorityTask(Runnable task, int priority) {
            this.task = task;
            this.priority = priority;
            this.createTime = System.currentTimeMillis();
        }

        @Override
        public void run() {
            task.run();
        }

        /**
         * The arguments are reversed so a higher priority sorts first. With this=5 and other=3,
         * Integer.compare(3,5) is -1, so this task is dequeued before the other.
         */
        @Override
        public int compareTo(PriorityTask other) {
            // 优先级相同时，按照任务创建时间排序
            int priorityResult = Integer.compare(other.priority, this.priority);
            if (priorityResult == 0) {
                // On equal priority the earlier task goes first; tasks made in the same
                // millisecond compare as 0, and the queue then gives no order guarantee.
                return Long.compare(this.createTime, other.createTime);
            }
            return priorityResult;
        }
    }
}
