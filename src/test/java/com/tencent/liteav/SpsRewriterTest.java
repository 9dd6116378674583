/*
 * Builds an H.264 sequence parameter set bit by bit and runs it through SpsRewriter. The result is
 * compared, as a bit string, with a hand-built expectation. Emulation-prevention insertion is then
 * checked on raw byte arrays. The helpers convert between Exp-Golomb codes, zero-padded byte
 * arrays and binary strings.
 */
package com.tencent.liteav;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tencent.liteav.videoconsumer.sps.SpsRewriter;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpsRewriterTest {
    /**
     * Exp-Golomb ue(v) is v+1 in binary, led by one zero fewer than its length. For example, ue(2)
     * gives 3 = "11", so the result is "011".
     */
    private static String ue(int v) {
        String bits = Integer.toBinaryString(v + 1);
        return "0".repeat(bits.length() - 1) + bits;
    }

    private static byte[] bytes(String bits) {
        // Pads with zero bits to a whole byte, so a trailing "1" stop bit plus padding forms the
        // RBSP trailing bits.
        while (bits.length() % 8 != 0) {
            bits += "0";
        }
        byte[] out = new byte[bits.length() / 8];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(bits.substring(i * 8, i * 8 + 8), 2);
        }
        return out;
    }

    private static String bits(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            // Masking with 0xff undoes sign extension, so byte 0x80 prints as 10000000 rather than
            // a 32-bit string.
            sb.append(String.format("%8s", Integer.toBinaryString(b & 0xff)).replace(' ', '0'));
        }
        return sb.toString();
    }

    private static String byte8(int v) {
        return String.format("%8s", Integer.toBinaryString(v)).replace(' ', '0');
    }

    // High profile (100), chroma 4:2:0, one 4x4 scaling list that ends early (delta -8 gives 0),
    // 1280x720, no VUI.
    private static final String BEFORE_VUI = byte8(0x67) + byte8(100) + byte8(0) + byte8(31) + ue(0)
            + ue(1) + ue(0) + ue(0) + "0" + "1" + "1" + ue(16) + "0000000" + ue(0) + ue(2)
            + ue(1) + "0" + ue(79) + ue(44) + "1" + "1" + "0";

    @Test
    public void spsGetsBitstreamRestrictionWithOneFrameOfDecodeBufferOnce() throws Exception {
        SpsRewriter rewriter = new SpsRewriter();
        // The input ends with vui_parameters_present_flag 0 followed by the stop bit.
        byte[] out = rewriter.rewriteSps(new ByteArrayInputStream(bytes(BEFORE_VUI + "0" + "1")));
        // The expected VUI has a present flag and eight clear presence flags, then
        // bitstream_restriction_flag. Its fields follow, ending with max_num_reorder_frames 0 and
        // max_dec_frame_buffering 1.
        String vui = "1" + "00000000" + "1" + "1" + ue(0) + ue(0) + ue(10) + ue(10) + ue(0) + ue(1);
        assertEquals(bits(bytes(BEFORE_VUI + vui + "1")), bits(out));

        // Already restricted: nothing to rewrite.
        assertNull(rewriter.rewriteSps(new ByteArrayInputStream(out)));
    }

    @Test
    public void emulationPreventionBytesAreInserted() {
        // A 3 is inserted after two zeros whenever the next byte is 0 to 3. So 0 0 1 becomes 0 0 3
        // 1, and the trailing 0 0 3 becomes 0 0 3 3.
        assertArrayEquals(new byte[]{0, 0, 3, 1, 5, 0, 0, 3, 3}, SpsRewriter.addEmulationPrevention(new byte[]{0, 0, 1, 5, 0, 0, 3}));
        byte[] clean = {1, 0, 4, 0, 0, (byte) 0x80};
        // On arrays, assertEquals compares references, so this passes only if the input comes back
        // as the same array. Here 0 0 is followed by 0x80, which is above 3, so nothing is
        // inserted.
        assertEquals(clean, SpsRewriter.addEmulationPrevention(clean));
    }
}
