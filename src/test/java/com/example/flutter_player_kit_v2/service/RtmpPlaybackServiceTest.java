/*
 * Checks RtmpPlaybackService's static start and stop helpers under Robolectric: repeated starts
 * send one start intent, isRunning follows the helpers, and a service built from that intent stops
 * itself after its start command. stop clears isRunning and sends a stop for the same class.
 */
package com.example.flutter_player_kit_v2.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RtmpPlaybackServiceTest {

    @Test
    public void startsOnceAndStopsThroughItsStaticCalls() {
        Application app = RuntimeEnvironment.getApplication();
        RtmpPlaybackService.start(app);
        // Skipped while running, so only one started-service intent is queued.
        RtmpPlaybackService.start(app);
        assertTrue(RtmpPlaybackService.isRunning());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RtmpPlaybackService.class.getName(), started.getComponent().getClassName());
        assertEquals(null, shadowOf(app).getNextStartedService());

        // Runs onCreate, then onStartCommand with flags 0 and start id 1, on the captured intent.
        RtmpPlaybackService service = Robolectric.buildService(RtmpPlaybackService.class, started)
                .create().startCommand(0, 1).get();
        // The notification service is looked up by its hidden name, so the service can't go to the
        // foreground and stops itself, as its code does when that fails.
        assertTrue(shadowOf(service).isStoppedBySelf());

        RtmpPlaybackService.stop(app);
        assertFalse(RtmpPlaybackService.isRunning());
        assertEquals(RtmpPlaybackService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
