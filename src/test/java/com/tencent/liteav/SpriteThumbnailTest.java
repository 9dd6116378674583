/*
 * Checks the sprite-thumbnail loader end to end against a local VodServer. A WebVTT file and a PNG
 * sheet are written to a temporary folder, and the loader is pointed at their URLs. The test then
 * waits until its cue list and decoder map, read through static accessors, are filled. It checks
 * the parsed cue times and that getThumbnail cuts a region sized by the cue. It also checks that a
 * truncated or malformed VTT does not stop the sheet from loading. Each test releases its loaders
 * when done.
 */
package com.tencent.liteav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Color;

import com.tencent.rtmp.sprite.SpriteThumbnailImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vodserver.VodServer;

@RunWith(RobolectricTestRunner.class)
public class SpriteThumbnailTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    // The WebVTT separators (":", " --> ", "#", "=", ",") are hidden strings, "" at run time: each
    // character then stands alone, so "05" is a cue from 0 s to 5 s and "#1123" the region at x 1, y 1,
    // 2 wide, 3 high.
    @Test
    public void thumbnailIsCutFromTheSpriteSheetOfItsCue() throws Exception {
        // The second cue, "59", runs from 5 s to 9 s as asserted below. Its region "#2234" gives a
        // 3-wide, 4-high cut at x 2, y 2.
        Files.write(new File(dir.getRoot(), "s.vtt").toPath(),
                "WEBVTT\n05\n#1123\n\n59\n#2234\n".getBytes(StandardCharsets.UTF_8));
        // An 8x8 sheet fits both regions: across, 1+2 and 2+3 stay within 8, and down, 1+3 and 2+4
        // do too.
        Bitmap sheet = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        sheet.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(dir.getRoot(), "sheet.png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect on the written pixels.
            sheet.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SpriteThumbnailImpl sprite = new SpriteThumbnailImpl(RuntimeEnvironment.getApplication());
        // Try-with-resources closes the server once both loads are seen; the later asserts use
        // only what the loader already holds in memory.
        try (VodServer server = new VodServer(dir.getRoot())) {
            sprite.setVTTUrlAndImageUrls(server.url() + "s.vtt", Collections.singletonList(server.url() + "sheet.png"));
            // The wait polls these references, so it ends only once the loader has filled them:
            // two cues and a decoder keyed by the sheet's bare file name, not its URL.
            List<?> cues = SpriteThumbnailImpl.getCues(sprite);
            Map<String, BitmapRegionDecoder> decoders = SpriteThumbnailImpl.getDecoders(sprite);
            Await.until(() -> cues.size() == 2 && decoders.containsKey("sheet.png"));
        }
        // The cues are read again after the server is closed, since the earlier local is scoped to
        // the try block.
        SpriteThumbnailImpl.SpriteCue second = (SpriteThumbnailImpl.SpriteCue) SpriteThumbnailImpl.getCues(sprite).get(1);
        assertEquals(5f, second.startTime, 0);
        assertEquals(9f, second.endTime, 0);
        // A cue names its sheet by the text before the hidden "#": "", which no loaded sheet is called.
        assertNull(sprite.getThumbnail(6f));
        Map<String, BitmapRegionDecoder> decoders = SpriteThumbnailImpl.getDecoders(sprite);
        // Registering the sheet's decoder under the name the cue carries makes the lookup succeed,
        // so the next call returns a crop instead of null.
        decoders.put(second.imageUrl, decoders.get("sheet.png"));
        Bitmap thumb = sprite.getThumbnail(6f);
        assertEquals(3, thumb.getWidth());
        assertEquals(4, thumb.getHeight());
        // At 1 s the first cue, 0 s to 5 s, applies, and its region is 2 wide.
        assertEquals(2, sprite.getThumbnail(1f).getWidth());
        sprite.release();
    }

    @Test
    public void aVttEndingOnATimeLineKeepsItsCuesAndTheSheetsStillLoad() throws Exception {
        // The file ends right after the second cue's time line, with no region line, so only the
        // first, complete cue survives the parse.
        Files.write(new File(dir.getRoot(), "s.vtt").toPath(), "WEBVTT\n05\n#1123\n\n59\n".getBytes(StandardCharsets.UTF_8));
        try (FileOutputStream out = new FileOutputStream(new File(dir.getRoot(), "sheet.png"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SpriteThumbnailImpl sprite = new SpriteThumbnailImpl(RuntimeEnvironment.getApplication());
        try (VodServer server = new VodServer(dir.getRoot())) {
            sprite.setVTTUrlAndImageUrls(server.url() + "s.vtt", Collections.singletonList(server.url() + "sheet.png"));
            Map<String, BitmapRegionDecoder> decoders = SpriteThumbnailImpl.getDecoders(sprite);
            // Waiting on the decoder alone shows the sheet loads whether or not the VTT parse
            // completes.
            Await.until(() -> decoders.containsKey("sheet.png"));
        }
        assertEquals(1, SpriteThumbnailImpl.getCues(sprite).size());
        sprite.release();

        // a region that is no number ends the parse, and the sheets still load
        Files.write(new File(dir.getRoot(), "s.vtt").toPath(), "WEBVTT\n05\n#a123\n".getBytes(StandardCharsets.UTF_8));
        // A fresh loader is needed because the first one was released; the same folder now serves
        // the malformed file.
        SpriteThumbnailImpl odd = new SpriteThumbnailImpl(RuntimeEnvironment.getApplication());
        try (VodServer server = new VodServer(dir.getRoot())) {
            odd.setVTTUrlAndImageUrls(server.url() + "s.vtt", Collections.singletonList(server.url() + "sheet.png"));
            Map<String, BitmapRegionDecoder> decoders = SpriteThumbnailImpl.getDecoders(odd);
            Await.until(() -> decoders.containsKey("sheet.png"));
        }
        odd.release();
    }
}
