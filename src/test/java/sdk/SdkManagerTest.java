/*
 * Robolectric tests of SdkManager against a local AttributionServer. One test runs the jobs in
 * order because the SDK's state lasts for the whole process. Calls before init fail with
 * NOT_INITIALIZED. After init, the install fetch, the listener fetch and a view intent all receive
 * the parameters the server shares for the link, and tracked events reach the server as a batch.
 * The other test checks that init refuses a null app key.
 */
package sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import app.device.ApiResponse.ErrorCode;
import app.device.AppContext;
import app.device.RequestManager;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import listener.ParseCallback;
import listener.ResultCallback;
import loopback.AttributionServer;
import model.ParsedResult;
import model.ResponseError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SdkManagerTest {

    /**
     * Implements both callback types so one object can serve every SDK call. The latch lets the
     * test thread block until onResult has stored the result and the error.
     */
    static class Answer implements ResultCallback, ParseCallback {
        final CountDownLatch done = new CountDownLatch(1);
        ParsedResult result;
        ResponseError error;

        @Override
        public void onResult(ParsedResult result, ResponseError error) {
            this.result = result;
            this.error = error;
            done.countDown();
        }

        Answer await() throws InterruptedException {
            // Fails the test if no answer comes within 15 seconds. Returning this lets a call and
            // its check share one line.
            assertTrue(done.await(15, TimeUnit.SECONDS));
            return this;
        }
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 150 times at 100 ms, about 15 seconds. It then asserts once more, so a
        // condition that came true during the last sleep still passes.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    // The SDK keeps its state for the process, so its jobs are checked in one run, in order.
    @Test
    public void jobsWaitForInitThenFetchWakeUpAndReport() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String link = "demo://invite?from=7";
        Intent wakeUp = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // try-with-resources closes the server even when an assertion fails.
        try (AttributionServer server = new AttributionServer()) {
            Answer early = new Answer();
            SdkManager.fetchWithCallback(early, 5);
            assertEquals(ErrorCode.NOT_INITIALIZED, early.await().error.code);
            Answer earlyWake = new Answer();
            SdkManager.handleIntent(wakeUp, earlyWake);
            assertEquals(ErrorCode.NOT_INITIALIZED, earlyWake.await().error.code);
            assertFalse(SdkManager.tryHandleIntent(wakeUp, earlyWake));

            // keys are hidden ("") in this build, so the parameters stand under ""
            server.share(link, "{\"\":\"inviter-7\"}");
            SdkConfig.Builder builder = new SdkConfig.Builder();
            // Points the SDK's requests at the loopback server.
            builder.endpointValue = server.baseUrl();
            SdkManager.initWithConfig(app, "app-key", builder.build());
            assertTrue(SdkManager.isInitialized());

            Answer install = new Answer();
            SdkManager.fetchWithCallback(install, 5);
            assertNull(install.await().error);
            // The callback fetch fills primary, and the listener fetch is checked through
            // secondary; each carries the shared value.
            assertEquals("inviter-7", install.result.primary);
            Answer listened = new Answer();
            SdkManager.fetchWithListener(listened, 5);
            assertEquals("inviter-7", listened.await().result.secondary);

            Answer woken = new Answer();
            SdkManager.handleIntent(wakeUp, woken);
            assertEquals("inviter-7", woken.await().result.primary);
            // The opened link reaches the server asynchronously, so the test polls for it.
            waitFor(() -> server.openedLinks.contains(link));
            Answer notAView = new Answer();
            // A SEND intent with the same link is refused with INVALID_INTENT.
            SdkManager.handleIntent(new Intent(Intent.ACTION_SEND, Uri.parse(link)), notAView);
            assertEquals(ErrorCode.INVALID_INTENT, notAView.await().error.code);

            // events are kept, then uploaded once the app has been in the background for a second
            waitFor(() -> AppContext.getInstance().getClientInfo() != null);
            SdkManager.track("purchase", 1234L);
            SdkManager.track("bad,name", 1235L);
            Map<String, String> extras = new HashMap<>();
            RequestManager.getInstance().track("level", 1236L, Map.of("n", "1"));
            // "crowded" gets eleven extras. Neither it nor "bad,name" appears in the uploaded
            // batch, which holds only purchase and level.
            for (int i = 0; i < 11; i++) {
                extras.put("k" + i, "v");
            }
            RequestManager.getInstance().track("crowded", 1237L, extras);
            ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
            activity.pause();
            // idleFor advances Robolectric's main-looper clock by one second with no real waiting,
            // running the tasks due in that time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            waitFor(() -> !server.eventBatches.isEmpty());
            List<String> batches = server.eventBatches;
            // Records are split on ";". Each begins with name and time, and level's record ends
            // with its extras as Base64 of their JSON.
            String[] records = batches.get(0).split(";");
            assertEquals(2, records.length);
            assertTrue(records[0].startsWith("purchase,1234,"));
            String encoded = Base64.getEncoder().encodeToString("{\"n\":\"1\"}".getBytes(StandardCharsets.UTF_8));
            assertTrue(records[1].startsWith("level,1236,") && records[1].endsWith("," + encoded));
        }
    }

    @Test
    public void initWithoutAnAppKeyIsRefused() {
        assertThrows(IllegalArgumentException.class,
                () -> SdkManager.initWithContext(RuntimeEnvironment.getApplication(), null));
    }
}
