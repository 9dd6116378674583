package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.io.LimitedInputStream;
import app.io.SuffixInputStream;
import app.log.LogFacade;
import app.mime.MimeUtils;
import app.ordering.OrderStep;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.ShortBuffer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    private static short[] mix(OrderStep step, short... in) {
        ShortBuffer out = ShortBuffer.allocate(step.adjust(in.length));
        step.merge(ShortBuffer.wrap(in), out);
        return out.array();
    }

    @Test
    public void channelStepsUpMixDownMixOrPassAndRefuseOtherCounts() {
        assertArrayEquals(new short[] {1, 1, -2, -2}, mix(OrderStep.FACTORY.create(1, 2), (short) 1, (short) -2));
        assertArrayEquals(new short[] {3, -7}, mix(OrderStep.FACTORY.create(2, 1), (short) 2, (short) 4, (short) -6, (short) -8));
        assertArrayEquals(new short[] {5, 6}, mix(OrderStep.FACTORY.create(2, 2), (short) 5, (short) 6));
        assertThrows(IllegalStateException.class, () -> OrderStep.FACTORY.create(3, 2));
        assertThrows(IllegalStateException.class, () -> OrderStep.FACTORY.create(1, 6));
    }

    @Test
    public void mimeTableLoadsWithItsHiddenKeys() {
        assertEquals("", MimeUtils.getMimeType(""));
    }

    @Test
    public void logFacadeIsSilentUntilEnabled() {
        LogFacade.error("pay", "declined");
        assertTrue(ShadowLog.getLogsForTag("pay").isEmpty());
        LogFacade.setEnabled(true);
        try {
            LogFacade.error("pay", "declined", new IllegalStateException());
            LogFacade.debug("pay", "hidden while debug is off");
            assertEquals(1, ShadowLog.getLogsForTag("pay").size());
            assertEquals("declined", ShadowLog.getLogsForTag("pay").get(0).msg);
        } finally {
            LogFacade.setEnabled(false);
        }
    }

    @Test
    public void streamsStopAtTheirLimitOrAppendTheirSuffix() throws Exception {
        byte[] buffer = new byte[8];
        InputStream limited = new LimitedInputStream(new ByteArrayInputStream("abcdef".getBytes()), 4);
        assertEquals(4, limited.read(buffer));
        assertEquals(-1, limited.read());
        InputStream suffixed = new SuffixInputStream(new ByteArrayInputStream("ab".getBytes()), "cd".getBytes());
        assertEquals(2, suffixed.read(buffer, 0, 8));
        assertEquals(2, suffixed.read(buffer, 2, 6));
        assertEquals("abcd", new String(buffer, 0, 4));
        assertEquals(-1, suffixed.read());
        assertThrows(IllegalArgumentException.class, () -> new LimitedInputStream(new ByteArrayInputStream(buffer), -1));
    }
}
