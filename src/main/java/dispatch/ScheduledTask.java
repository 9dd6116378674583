package dispatch;

import apkmanager.stringen.v1.StringDecoder;

import coroutine.internal.p0_2;

public final class ScheduledTask extends TaskBase
{
    public final Runnable task;

    public ScheduledTask(Runnable task, long submissionTime, boolean taskMode)
    {
        super(submissionTime, taskMode);
        this.task = task;
    }

    @Override
    public void run()
    {
        task.run();
    }

    @Override
    public String toString()
    {
        String prefix = StringDecoder._se_v1("").intern();
        String name = p0_2.a(task);
        String address = p0_2.b(task);
        String separator = StringDecoder._se_v1("").intern();
        return prefix
                + name
                + ""
                + address
                + separator
                + submissionTime
                + separator
                + TaskSupport.getTag(taskMode)
                + "";
    }
}
