package com.tencent.liteav;

import static org.junit.Assert.assertEquals;

import com.tencent.liteav.base.datareport.Event4XReporter;
import com.tencent.liteav.txcvodplayer.report.VodStatsReporter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VodStatsReporterTest {
    @Test
    public void dauEventsAreReportedAndAPausedStartIsNotReportedOnStop() {
        Event4XReporter.SENT.clear();
        VodStatsReporter stats = new VodStatsReporter(RuntimeEnvironment.getApplication());
        stats.onRenderStart();
        stats.setPlaybackSpeed(1.5f);
        stats.setBackground(true);
        stats.setBackground(false);
        stats.recordSeek(false);
        stats.startPlay(false);
        stats.stopPlay();
        assertEquals(Arrays.asList(1551, 1552, 1553, 1554), Event4XReporter.SENT);
    }
}
