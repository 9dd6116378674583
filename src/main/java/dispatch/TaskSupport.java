/*
 * Scheduler settings read once from system properties when the class loads, each with a default
 * and bounds, plus a replaceable time source and a factory for ScheduledTask. MainDispatcher takes
 * the sizes and keep-alive from here, BlockingDispatcher compares against MAX_IO_SIZE, and
 * ScheduledTask takes its tag here.
 */
package dispatch;

import apkmanager.stringen.v1.StringDecoder;

import kotlin.ranges.RangesKt;
import kotlinx.coroutines.internal.SystemPropsKt;
import kotlinx.coroutines.scheduling.NanoTimeSource;
import kotlinx.coroutines.scheduling.SchedulerTimeSource;
import kotlinx.coroutines.scheduling.Task;

import java.util.concurrent.TimeUnit;

public abstract class TaskSupport
{
    public static final String TAG = SystemPropsKt.systemProp(
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern());

    /**
     * systemProp uses the default when the property is unset and rejects a set value outside the
     * given minimum and maximum.
     */
    public static final long DEFAULT_TIMEOUT = SystemPropsKt.systemProp(StringDecoder._se_v1("").intern(),
            100_000L, 1L, Long.MAX_VALUE);

    /**
     * Defaults to the processor count but at least 2; e.g. 1 core gives 2 and 8 cores give 8.
     */
    public static final int MAX_POOL_SIZE = SystemPropsKt.systemProp(StringDecoder._se_v1("").intern(),
            RangesKt.coerceAtLeast(SystemPropsKt.getAVAILABLE_PROCESSORS(), 2), 1, Integer.MAX_VALUE);

    /**
     * The default and the upper bound are both 2097150, so a property can only lower this size.
     */
    public static final int MAX_IO_SIZE = SystemPropsKt.systemProp(StringDecoder._se_v1("").intern(),
            2097150, 1, 2097150);

    /**
     * The property is read in seconds, default 60, and converted here, so 60 becomes
     * 60,000,000,000 nanoseconds.
     */
    public static final long KEEP_ALIVE_NANOS = TimeUnit.SECONDS.toNanos(
            SystemPropsKt.systemProp(StringDecoder._se_v1("").intern(),
                    60L, 1L, Long.MAX_VALUE));

    /**
     * Not final, so any code can assign another time source at runtime.
     */
    public static SchedulerTimeSource scheduler = NanoTimeSource.INSTANCE;

    public static final String getTag(boolean blocking)
    {
        return tagFor(blocking);
    }

    public static final Task createTask(Runnable block, long submissionTime, boolean taskMode)
    {
        return new ScheduledTask(block, submissionTime, taskMode);
    }

    public static final String tagFor(boolean blocking)
    {
        // The blocking flag picks one of two decoded labels.
        return blocking ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern();
    }

}
