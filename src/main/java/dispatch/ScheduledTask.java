/*
 * Wraps a Runnable as a scheduler Task that carries a submission time and a mode flag. run only
 * delegates to the wrapped Runnable, and toString builds a debug line from the runnable's simple
 * class name, hex address, submission time and the tag TaskSupport picks for taskContext.
 */
package dispatch;

import apkmanager.stringen.v1.StringDecoder;

import kotlinx.coroutines.DebugStringsKt;
import kotlinx.coroutines.scheduling.Task;

public final class ScheduledTask extends Task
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
        String name = DebugStringsKt.getClassSimpleName(task);
        String address = DebugStringsKt.getHexAddress(task);
        String separator = StringDecoder._se_v1("").intern();
        return prefix
                + name
                + ""
                + address
                + separator
                + submissionTime
                + separator
                + TaskSupport.getTag(taskContext)
                + "";
    }
}
