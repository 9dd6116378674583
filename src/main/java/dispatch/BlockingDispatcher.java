/*
 * A coroutine dispatcher with no threads of its own: dispatch and dispatchYield both hand the
 * block to the shared MainDispatcher with the second flag true, and differ only in the last flag.
 * The single INSTANCE is created in the static block, and parallelism requests at or above
 * TaskSupport.MAX_IO_SIZE give back this dispatcher instead of a limited wrapper.
 */
package dispatch;

import apkmanager.stringen.v1.StringDecoder;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.internal.LimitedDispatcherKt;

public final class BlockingDispatcher extends CoroutineDispatcher
{
    public static final BlockingDispatcher INSTANCE;

    static
    {
        BlockingDispatcher tmp = new BlockingDispatcher();
        INSTANCE = tmp;
    }

    public BlockingDispatcher()
    {}

    @Override
    public String toString()
    {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block)
    {
        MainDispatcher.INSTANCE.dispatchWithContext$kotlinx_coroutines_core(block, true, false);
    }

    @Override
    public void dispatchYield(CoroutineContext context, Runnable block)
    {
        // Same call as dispatch except that the last flag is true.
        MainDispatcher.INSTANCE.dispatchWithContext$kotlinx_coroutines_core(block, true, true);
    }

    @Override
    public CoroutineDispatcher limitedParallelism(int parallelism, String name)
    {
        LimitedDispatcherKt.checkParallelism(parallelism);
        // A cap this large can't narrow the dispatcher, so it is returned as is, or named if a
        // name is given; e.g. with MAX_IO_SIZE 2097150, a request for 3000000 returns this.
        if (parallelism >= TaskSupport.MAX_IO_SIZE)
        {
            return LimitedDispatcherKt.namedOrThis(this, name);
        }
        return super.limitedParallelism(parallelism, name);
    }
}
