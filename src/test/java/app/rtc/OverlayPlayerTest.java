package app.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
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

    @Test
    public void queuedGiftsPlayInPriorityOrderAndEachIsReportedDone() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OverlayPlayer overlay = new OverlayPlayer();
        overlay.context = activity;
        overlay.tryEnter();
        overlay.createContainer();
        overlay.createSvgaView();
        overlay.attachContainer((ViewGroup) activity.findViewById(android.R.id.content));
        List<Object> reports = new ArrayList<>();
        EventDispatcher.getInstance().addListener("", (name, data) -> reports.add(data));

        String low = overlay.enqueue("gifts", gift("low"), 1, 1, false, "", null);
        String high = overlay.enqueue("gifts", gift("high"), 5, 1, true, "layer", null);

        List<String> played = new ArrayList<>();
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
        assertNull(overlay.enqueue("gifts", gift("early"), 1, 1, false, "", errors::add));
        assertEquals(1, errors.size());

        overlay.context = Robolectric.buildActivity(Activity.class).setup().get();
        overlay.tryEnter();
        overlay.createContainer();
        overlay.createSvgaView();
        List<Object> reports = new ArrayList<>();
        EventDispatcher.getInstance().addListener("", (name, data) -> reports.add(data));
        overlay.enqueue("gifts", "file:///nonexistent.svga", 1, 1, false, "", null);
        overlay.dispatchTask(overlay.taskQueue.take());
        assertEquals(1, reports.size());
        assertEquals("/nonexistent.svga", ((java.util.Map<?, ?>) reports.get(0)).get(""));
    }
}
