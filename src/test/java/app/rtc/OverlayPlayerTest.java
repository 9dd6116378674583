/*
 * Robolectric tests for OverlayPlayer's gift queue. Tasks are enqueued, taken from taskQueue and
 * played through dispatchTask, postPlay or loadImageTask. Each finished or failed play is reported
 * to EventDispatcher listeners as a map. attached() builds the state the other calls depend on, in
 * order: a context, tryEnter, a container and an SVGA view, then the container attached to the
 * activity's content. Most tests take tasks off the queue themselves and idle the main looper to
 * deliver reports; the restart case waits for the overlay's own loop instead.
 */
package app.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import app.Calls;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import playback.PlayTask;

@RunWith(RobolectricTestRunner.class)
public class OverlayPlayerTest {

    private static String gift(String name) throws Exception {
        File file = File.createTempFile(name, ".svga");
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        return "file://" + file.getPath();
    }

    /** An overlay entered and attached to an activity's content, as the kit plugin runs it. */
    private static OverlayPlayer attached() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OverlayPlayer overlay = new OverlayPlayer();
        overlay.context = activity;
        overlay.tryEnter();
        overlay.createContainer();
        overlay.createSvgaView();
        overlay.attachContainer((ViewGroup) activity.findViewById(android.R.id.content));
        return overlay;
    }

    @Test
    public void queuedGiftsPlayInPriorityOrderAndEachIsReportedDone() throws Exception {
        OverlayPlayer overlay = attached();
        List<Object> reports = new ArrayList<>();
        EventDispatcher.getInstance().addListener("", (name, data) -> reports.add(data));

        // Priority 1 goes in first and priority 5 second, yet the higher one must come out of the
        // queue first.
        String low = overlay.enqueue("gifts", gift("low"), 1, 1, false, "", null);
        String high = overlay.enqueue("gifts", gift("high"), 5, 1, true, "layer", null);

        List<String> played = new ArrayList<>();
        // Drains the queue by hand, playing and idling each task, and after each checks that
        // exactly one more report arrived.
        while (!overlay.taskQueue.isEmpty()) {
            PlayTask task = overlay.taskQueue.take();
            played.add(task.id());
            overlay.dispatchTask(task);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(played.size(), reports.size());
        }
        assertEquals(List.of(high, low), played);
    }

    @Test
    public void aGiftIsRefusedBeforeInitAndAMissingFileFails() throws Exception {
        OverlayPlayer overlay = new OverlayPlayer();
        List<String> errors = new ArrayList<>();
        // Before any context or container exists, enqueue refuses: it returns null and calls the
        // error callback once.
        assertNull(overlay.enqueue("gifts", gift("early"), 1, 1, false, "", errors::add));
        assertEquals(1, errors.size());

        overlay.context = Robolectric.buildActivity(Activity.class).setup().get();
        overlay.tryEnter();
        overlay.createContainer();
        overlay.createSvgaView();
        // a listener that removes itself as the event comes does not stop the others getting it
        EventDispatcher dispatcher = EventDispatcher.getInstance();
        // This listener removes itself inside onEvent. The listener added after it must still get
        // the same event, so dispatch has to tolerate a removal during delivery.
        dispatcher.addListener("", new EventDispatcher.EventListener() {
            @Override
            public void onEvent(String name, Object data) {
                dispatcher.removeListener("", this);
            }
        });
        List<Object> reports = new ArrayList<>();
        dispatcher.addListener("", (name, data) -> reports.add(data));
        overlay.enqueue("gifts", "file:///nonexistent.svga", 1, 1, false, "", null);
        overlay.dispatchTask(overlay.taskQueue.take());
        assertEquals(1, reports.size());
        assertEquals("/nonexistent.svga", ((java.util.Map<?, ?>) reports.get(0)).get(""));

        // released and started again, its loop plays the queue once more
        overlay.release();
        assertEquals(0, overlay.init(overlay.context));
        overlay.enqueue("gifts", "file:///nonexistent.svga", 1, 1, false, "", null);
        for (int i = 0; i < 500 && reports.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(2, reports.size());
        overlay.release();
    }

    @Test
    public void aVapGiftIsReportedDoneAfterItsDurationAndAFileThatIsNotAnMp4Fails() throws Exception {
        OverlayPlayer overlay = attached();
        List<Map<?, ?>> reports = new ArrayList<>();
        EventDispatcher.getInstance().addListener("", (name, data) -> reports.add((Map<?, ?>) data));

        // A 2000 ms clip played through postPlay reports nothing at first and reports once after
        // its 2000 ms have passed.
        overlay.enqueue("gifts", Calls.mp4(2000).getPath(), 1, 1, false, "", null);
        overlay.postPlay(overlay.taskQueue.take());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, reports.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(1, reports.size());
        assertEquals("", reports.get(0).get(""));

        // Three bytes under an .mp4 name fail at parsing, and the latest report carries the
        // parser's message.
        File notMp4 = File.createTempFile("gift", ".mp4");
        Files.write(notMp4.toPath(), new byte[] {1, 2, 3});
        overlay.enqueue("gifts", notMp4.getPath(), 1, 1, false, "", null);
        overlay.postPlay(overlay.taskQueue.take());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no mp4 movie header", reports.get(reports.size() - 1).get(""));
    }

    @Test
    public void anImageGiftThatEndsRemovesItsOwnViewWhileALaterOneShows() throws Exception {
        OverlayPlayer overlay = attached();
        File png = Calls.png();
        overlay.enqueue("gifts", png.getPath(), 1, 1, false, "", null);
        overlay.enqueue("gifts", png.getPath(), 1, 1, false, "", null);
        PlayTask first = overlay.taskQueue.take();
        PlayTask second = overlay.taskQueue.take();
        // Counts the children already present, so the two image views are found right after them
        // at shown and shown + 1.
        int shown = overlay.container.getChildCount();
        overlay.loadImageTask(first);
        overlay.loadImageTask(second);
        shadowOf(Looper.getMainLooper()).idle();
        View firstView = overlay.container.getChildAt(shown);
        View secondView = overlay.container.getChildAt(shown + 1);
        // Finishing the first task removes only its own view. The view loaded after it stays in
        // the container.
        overlay.finishTask(first);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(firstView.getParent());
        assertSame(overlay.container, secondView.getParent());
    }
}
