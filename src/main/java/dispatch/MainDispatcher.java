/*
 * The shared scheduler-backed dispatcher that BlockingDispatcher forwards to, sized from
 * TaskSupport's pool size, IO size, keep-alive and tag. It can't be closed, and requests for
 * parallelism at or above its pool size return it unchanged.
 */
package dispatch;

import apkmanager.stringen.v1.StringDecoder;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.internal.LimitedDispatcherKt;
import kotlinx.coroutines.scheduling.SchedulerCoroutineDispatcher;

public final class MainDispatcher extends SchedulerCoroutineDispatcher
{
    public static final MainDispatcher INSTANCE;

    static
    {
        MainDispatcher tmp = new MainDispatcher();
        INSTANCE = tmp;
    }

    public MainDispatcher()
    {
        // All four arguments are TaskSupport constants read from system properties, so they are
        // fixed once TaskSupport has loaded.
        super(TaskSupport.MAX_POOL_SIZE, TaskSupport.MAX_IO_SIZE, TaskSupport.KEEP_ALIVE_NANOS, TaskSupport.TAG);
    }

    @Override
    public void close()
    {
        // Always throws, so the shared pool can't be shut down through this object.
        throw new UnsupportedOperationException(StringDecoder._se_v1("").intern());
    }

    @Override
    public CoroutineDispatcher limitedParallelism(int i, String name)
    {
        LimitedDispatcherKt.checkParallelism(i);
        // E.g. with MAX_POOL_SIZE 8, a request for 8 or 12 returns this, while 4 goes to the
        // superclass wrapper.
        if (i >= TaskSupport.MAX_POOL_SIZE)
        {
            return LimitedDispatcherKt.namedOrThis(this, name);
        }
        return super.limitedParallelism(i, name);
    }

    @Override
    public String toString()
    {
        return StringDecoder._se_v1("").intern();
    }
}
