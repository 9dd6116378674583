package dispatch;

import apkmanager.stringen.v1.StringDecoder;

import coroutine.internal.i0_2;

public final class MainDispatcher extends ApiAvailability
{
    public static final MainDispatcher INSTANCE;

    static
    {
        MainDispatcher tmp = new MainDispatcher();
        INSTANCE = tmp;
    }

    public MainDispatcher()
    {
        super(TaskSupport.MAX_POOL_SIZE, TaskSupport.MAX_IO_SIZE, TaskSupport.KEEP_ALIVE_NANOS, TaskSupport.TAG);
    }

    @Override
    public void close()
    {
        throw new UnsupportedOperationException(StringDecoder._se_v1("").intern());
    }

    @Override
    public i0_2 limitedParallelism(int i, String name)
    {
        hb.l_2.a(i);
        if (i >= TaskSupport.MAX_POOL_SIZE)
        {
            return hb.l_2.b(this, name);
        }
        return super.limitedParallelism(i, name);
    }

    @Override
    public String toString()
    {
        return StringDecoder._se_v1("").intern();
    }
}
