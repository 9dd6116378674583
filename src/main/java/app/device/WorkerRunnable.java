package app.device;

// The upload thread: each time it is woken, it has the worker upload the records, if uploads are allowed.
public class WorkerRunnable implements Runnable {

    public final EventTracker tracker;

    public WorkerRunnable(EventTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        try {
            while (true) {
                EventTracker.getEventQueue(tracker).take();
                if (EventTracker.checkUploadAllowed(tracker)) {
                    EventTracker.getWorker(tracker).upload();
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
