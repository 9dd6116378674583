/*
 * Tests for TPMediaXmlWriter's three writers: a clip list, a composition cut at its offsets, and a
 * URL asset. values reduces each output to the text between tags, in document order, and the test
 * compares that as a list of strings.
 */
package com.tencent.thumbplayer.tcmedia.xml;

import static org.junit.Assert.assertEquals;

import com.tencent.thumbplayer.tcmedia.api.composition.ITPMediaAssetExtraParam;
import com.tencent.thumbplayer.tcmedia.api.composition.ITPMediaTrack;
import com.tencent.thumbplayer.tcmedia.api.composition.ITPMediaTrackClip;
import com.tencent.thumbplayer.tcmedia.api.composition.ITPMediaUrlAsset;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Tag names are hidden strings (empty at run time), so the documents are checked by their values in order.
@RunWith(RobolectricTestRunner.class)
public class TPMediaXmlWriterTest {
    /**
     * Drops everything up to the first "?>", splits on every tag, and skips the empty pieces left
     * between adjacent tags: "<?xml?><a><b>7</b></a>" gives ["7"]. With no "?>", indexOf is -1 and
     * only the first character is dropped.
     */
    private static List<String> values(String xml) {
        List<String> values = new ArrayList<>();
        for (String part : xml.substring(xml.indexOf("?>") + 2).split("<[^>]*>")) {
            if (!part.isEmpty()) values.add(part);
        }
        return values;
    }

    @Test
    public void clipListIsWrittenClipByClip() throws Exception {
        FileTrackClip file = new FileTrackClip("/sdcard/a.mp4", 200, 1200);
        BlankTrackClip blank = new BlankTrackClip(500);
        String xml = TPMediaXmlWriter.clipListToXml(Arrays.<ITPMediaTrackClip>asList(file, blank), 1);

        // For the file clip, each 1000 equals 1200 − 200. The blank clip adds only its id and 500.
        assertEquals(Arrays.asList(String.valueOf(file.getClipId()), "/sdcard/a.mp4", "200", "1000", "1200", "1000",
                String.valueOf(blank.getClipId()), "500"), values(xml));
        // An empty list writes "", and so does the same file clip with 9 in place of 1.
        assertEquals("", TPMediaXmlWriter.clipListToXml(Collections.emptyList(), 1));
        assertEquals("", TPMediaXmlWriter.clipListToXml(Arrays.<ITPMediaTrackClip>asList(file), 9));
    }

    @Test
    public void videoTrackIsCutAtItsOffset() throws Exception {
        FileTrackClip first = new FileTrackClip("/sdcard/a.mp4", 0, 1000);
        FileTrackClip second = new FileTrackClip("/sdcard/b.mp4", 0, 1000);
        FileTrackClip third = new FileTrackClip("/sdcard/c.mp4", 0, 1000);
        // The track's 7 comes first in the output; the 2 does not appear among the values.
        TrackListAsset video = new TrackListAsset(7, 2, Arrays.<ITPMediaTrackClip>asList(first, second, third));
        String xml = TPMediaXmlWriter.compositionToXml(
                new CompositionOffsets(Collections.<ITPMediaTrack>singletonList(video), 1500, 0));

        // The first clip whole; the second ends the track, 500 ms shorter; the third is left out.
        assertEquals(Arrays.asList("7",
                String.valueOf(first.getClipId()), "/sdcard/a.mp4", "0", "1000", "1000", "1000",
                String.valueOf(second.getClipId()), "/sdcard/b.mp4", "0", "1000", "500", "500"), values(xml));
    }

    @Test
    public void urlAssetCarriesTheExtraParametersPutIn() throws Exception {
        ExtraParamObject extra = new ExtraParamObject();
        extra.put("bitrate", "800");
        ITPMediaUrlAsset asset = new ITPMediaUrlAsset() {
            @Override
            public String getStreamUrl() {
                return "http://127.0.0.1/live.flv";
            }

            @Override
            public ITPMediaAssetExtraParam getExtraParam() {
                // The lambda ignores the key, so every extra-parameter lookup gets the same
                // object, which holds bitrate 800.
                return key -> extra;
            }
        };

        // Each of the three extra keys (all the hidden "") gives the object put in.
        assertEquals(Arrays.asList("0", "http://127.0.0.1/live.flv", "bitrate800", "bitrate800", "bitrate800"),
                values(TPMediaXmlWriter.urlAssetToXml(asset)));
    }
}
