package dispatch;

import apkmanager.stringen.v1.StringDecoder;

import app.invoke.e0_2;
import ya.i_2;

import java.util.concurrent.TimeUnit;

public abstract class TaskSupport
{
    public static final String TAG = e0_2.e(
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern());

    public static final long DEFAULT_TIMEOUT = e0_2.h(StringDecoder._se_v1("").intern(),
            100_000L, 0L, 0L, 12, null);

    public static final int MAX_POOL_SIZE = e0_2.g(StringDecoder._se_v1("").intern(),
            i_2.c(e0_2.a(), 2), 1, 0, 8, null);

    public static final int MAX_IO_SIZE = e0_2.g(StringDecoder._se_v1("").intern(),
            2097150, 0, 2097150, 4, null);

    public static final long KEEP_ALIVE_NANOS = TimeUnit.SECONDS.toNanos(
            e0_2.h(StringDecoder._se_v1("").intern(),
                    60L, 0L, 0L, 12, null));

    public static TaskScheduler scheduler = SchedulerDefaults.INSTANCE;

    public static final String getTag(boolean blocking)
    {
        return tagFor(blocking);
    }

    public static final TaskBase createTask(Runnable block, long submissionTime, boolean taskMode)
    {
        return new ScheduledTask(block, submissionTime, taskMode);
    }

    public static final String tagFor(boolean blocking)
    {
        return blocking ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern();
    }

}
