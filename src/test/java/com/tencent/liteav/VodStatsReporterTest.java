/*
 * Runs one playback session through VodStatsReporter and reads the event ids it logs under the
 * Event4XReporter tag. Four ids are expected, in order. ShadowLog is cleared first so entries from
 * earlier work in the process are not counted.
 */
package com.tencent.liteav;

import static org.junit.Assert.assertEquals;

import com.tencent.liteav.txcvodplayer.report.VodStatsReporter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class VodStatsReporterTest {
    @Test
    public void dauEventsAreReportedAndAPausedStartIsNotReportedOnStop() {
        ShadowLog.clear();
        VodStatsReporter stats = new VodStatsReporter(RuntimeEnvironment.getApplication());
        stats.onRenderStart();
        stats.setPlaybackSpeed(1.5f);
        stats.setBackground(true);
        stats.setBackground(false);
        stats.recordSeek(false);
        stats.startPlay(false);
        stats.stopPlay();
        List<Integer> sent = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Event4XReporter")) {
            // The second space-separated word of each message is parsed as the event id.
            sent.add(Integer.valueOf(item.msg.split(" ")[1]));
        }
        assertEquals(Arrays.asList(1551, 1552, 1553, 1554), sent);
    }
}
