package app.device;

// Runs a second after an activity paused: if none resumed since, the app is in the background,
// and the upload thread is woken.
public class DelayedCheck implements Runnable {

    public final EventTracker tracker;

    public DelayedCheck(EventTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        if (!EventTracker.isStarted(tracker)) {
            EventTracker.getEventQueue(tracker).offer(tracker);
        }
    }
}
