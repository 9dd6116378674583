package dispatch;

import apkmanager.stringen.v1.StringDecoder;

import coroutine.internal.i0_2;

public final class BlockingDispatcher extends i0_2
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
    public void dispatch(ia.i_2 context, Runnable block)
    {
        MainDispatcher.INSTANCE.dispatchTask(block, true, false);
    }

    @Override
    public void dispatchYield(ia.i_2 context, Runnable block)
    {
        MainDispatcher.INSTANCE.dispatchTask(block, true, true);
    }

    @Override
    public i0_2 limitedParallelism(int parallelism, String name)
    {
        hb.l_2.a(parallelism);
        if (parallelism >= TaskSupport.MAX_IO_SIZE)
        {
            return hb.l_2.b(this, name);
        }
        return super.limitedParallelism(parallelism, name);
    }
}
