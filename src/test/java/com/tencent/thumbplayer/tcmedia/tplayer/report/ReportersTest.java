/*
 * Robolectric tests that feed numbered player events to the report managers and check the
 * key-value records they pass to listeners. start inits a reporter with a fixed config and adds a
 * listener that appends each record's parameter map to records, so the assertions read records in
 * delivery order. The @Before step clears ReportManager's static store by reflection before every
 * test, so no test sees a store left by an earlier one. The last test skips the managers and uses
 * ReportStore directly.
 */
package com.tencent.thumbplayer.tcmedia.tplayer.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.thumbplayer.tcmedia.core.player.TPDynamicStatisticParams;
import com.tencent.thumbplayer.tcmedia.core.player.TPGeneralPlayFlowParams;
import com.tencent.thumbplayer.tcmedia.event.data.LiveEvent;
import com.tencent.thumbplayer.tcmedia.event.flow.LevelEvent;
import com.tencent.thumbplayer.tcmedia.event.player.BufferingEndEvent;
import com.tencent.thumbplayer.tcmedia.event.player.BufferingStartEvent;
import com.tencent.thumbplayer.tcmedia.event.player.PauseEndEvent;
import com.tencent.thumbplayer.tcmedia.event.player.PauseStartEvent;
import com.tencent.thumbplayer.tcmedia.event.player.PlayStartedEvent;
import com.tencent.thumbplayer.tcmedia.event.player.PlayStopEvent;
import com.tencent.thumbplayer.tcmedia.tplayer.report.flow.PlayFlowHolder;
import com.tencent.thumbplayer.tcmedia.utils.ReportStore;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReportersTest {
    /**
     * JUnit makes a new instance for each test, so this list starts empty every time. It holds
     * only the parameter maps, never the events.
     */
    private final List<Map<String, String>> records = new ArrayList<>();

    @Before
    public void forgetTheStoreOfAnEarlierTest() throws Exception {
        // The report store is one per process, in the first reporter's app folder; each test has its own.
        Field store = ReportManager.class.getDeclaredField("store");
        store.setAccessible(true);
        store.set(null, null);
    }

    /**
     * The method is generic so a caller keeps the concrete type. Platform 3 and appVersion "2.4.1"
     * are the values the tests later find under "platform" and "appver".
     */
    private <T extends ReportManager> T start(T reporter) {
        ConfigListener config = new ConfigListener();
        config.reportEnabled = true;
        config.platform = 3;
        config.appVersion = "2.4.1";
        reporter.init(RuntimeEnvironment.getApplication(), config);
        reporter.addListener((event, params) -> records.add(params));
        return reporter;
    }

    @Test
    public void playSessionBecomesReportRecords() {
        PlayEventReporter reporter = start(new PlayEventReporter());
        // A stop before any start is not a play and reports nothing.
        reporter.onPlayEvent(6, new PlayStopEvent(1));
        assertTrue(records.isEmpty());

        // These tests use these codes: 3 for play started, 7 and 8 for buffering start and end, 6
        // for stop, and 9 and 10 for pause start and end.
        reporter.onPlayEvent(3, new PlayStartedEvent());
        reporter.onPlayEvent(7, new BufferingStartEvent());
        reporter.onPlayEvent(8, new BufferingEndEvent());
        PlayStopEvent stop = new PlayStopEvent(1);
        // Unlike the first stop, this one carries play-flow parameters.
        stop.setPlayFlowParams(new TPGeneralPlayFlowParams());
        reporter.onPlayEvent(6, stop);

        // The statistics record, then the play record, both of the same flow, numbered in order.
        assertEquals(2, records.size());
        // The flow id must be non-empty and shared by both records, while seq counts 0 then 1.
        String flowId = records.get(0).get("flowid");
        assertFalse(flowId.isEmpty());
        assertEquals(flowId, records.get(1).get("flowid"));
        assertEquals("0", records.get(0).get("seq"));
        assertEquals("1", records.get(1).get("seq"));
        assertEquals("2.4.1", records.get(1).get("appver"));
        // The play is over: a second stop reports nothing more.
        reporter.onPlayEvent(6, stop);
        assertEquals(2, records.size());
    }

    @Test
    public void aShortPauseBegunWhileBufferingIsNoRebuffer() {
        PlayEventReporter reporter = start(new PlayEventReporter());
        reporter.onPlayEvent(3, new PlayStartedEvent());
        reporter.onPlayEvent(7, new BufferingStartEvent());
        // The pause starts inside the buffering span and no stop follows. Any record at all, a
        // rebuffer one included, fails the check.
        reporter.onPlayEvent(9, new PauseStartEvent());
        reporter.onPlayEvent(8, new BufferingEndEvent());
        reporter.onPlayEvent(10, new PauseEndEvent());
        assertTrue(records.isEmpty());
    }

    @Test
    public void liveStatisticsCarryTheCoreFigures() {
        PlayerStatsHandler handler = start(new PlayerStatsHandler());
        TPGeneralPlayFlowParams flow = new TPGeneralPlayFlowParams();
        // Buffer type 2 is what the loose check below looks for: any "2" in playerconfig passes.
        flow.mPlayerConfigParams.mBufferType = 2;
        // The provider returns the same flow object from both getters, and a fresh, empty
        // dynamic-statistics object whatever the argument.
        handler.setPlayInfoProvider(new PlayFlowHolder() {
            @Override
            public TPDynamicStatisticParams getDynamicStatisticParams(boolean all) {
                return new TPDynamicStatisticParams();
            }

            @Override
            public TPGeneralPlayFlowParams getGeneralPlayFlowParams() {
                return flow;
            }

            @Override
            public TPGeneralPlayFlowParams getPlayFlowParams() {
                return flow;
            }
        });
        // The level event (code 100, value 3) and the live event with code 6 must together yield
        // exactly one record.
        handler.onPlayEvent(100, new LevelEvent(3));
        handler.onPlayEvent(6, new LiveEvent());

        assertEquals(1, records.size());
        assertTrue(records.get(0).get("playerconfig").contains("2"));
        assertFalse(records.get(0).get("flowid").isEmpty());
        assertEquals("2.4.1", records.get(0).get("appver"));
        assertEquals("3", records.get(0).get("platform"));
        // with its listeners cleared, a further record goes nowhere
        handler.clearListeners();
        handler.onPlayEvent(6, new LiveEvent());
        assertEquals(1, records.size());
    }

    @Test
    public void storedReportsWhoseKeysShareAHashAreBothKept() {
        // "Aa" and "BB" have the same string hash.
        ReportStore store = new ReportStore(RuntimeEnvironment.getApplication(), "reports");
        store.put("Aa", "first");
        store.put("BB", "second");
        assertEquals("first", store.get("Aa"));
        assertEquals("second", store.get("BB"));
        // After "Aa" is removed the key list holds only "BB", so removal goes by the key itself,
        // not by its hash.
        store.remove("Aa");
        assertEquals(List.of("BB"), store.keys());
    }
}
