/*
 * Tests MediaInfoPlugin through its method-call handler and its isAudio check. Calls.attach gives
 * the handler for the plugin. Each call sends a one-entry map holding a file path and awaits the
 * reply value, which is compared as JSON text. Files are written to the app cache folder, and
 * Robolectric's media shadows are given metadata or tracks for them by data source.
 */
package mediainfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import app.Calls;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MediaInfoPluginTest {
    private final MediaInfoPlugin plugin = new MediaInfoPlugin();
    private final MethodCallHandler handler = Calls.attach(plugin);
    private final File dir = RuntimeEnvironment.getApplication().getCacheDir();

    @Test
    public void mediaInfoOfAFileAndOfAMissingOne() throws Exception {
        File clip = new File(dir, "clip.mp4");
        // The file only has to exist with some content, because the reply checks only the
        // existence flag.
        Files.write(clip.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // every key is the hidden "", so the last one written, whether the file exists, stands
        assertEquals("{\"\":true}", Calls.call(handler, Collections.singletonMap("", clip.getPath())).await().value);
        assertEquals("{\"\":false}",
                Calls.call(handler, Collections.singletonMap("", new File(dir, "gone.mp4").getPath())).await().value);
        // a rotation that is no whole number is still answered
        File odd = new File(dir, "odd.mp4");
        Files.write(odd.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // The retriever shadow answers for this file's URI data source with rotation "90.0", which
        // the plugin must handle without failing the call.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(odd)),
                MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90.0");
        assertEquals("{\"\":true}", Calls.call(handler, Collections.singletonMap("", odd.getPath())).await().value);
    }

    @Test
    public void audioCheck() throws Exception {
        File song = new File(dir, "song.m4a");
        Files.write(song.toPath(), new byte[16]);
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2);
        format.setString("", MediaFormat.MIMETYPE_AUDIO_AAC); // the mime type under its hidden key
        // The shadow extractor now reports one AAC track for this path, so isAudio must be true.
        // notes.txt gets no track, so it must be false.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(song.getPath()), format, new byte[16]);
        assertTrue(plugin.isAudio(song.getPath()));

        File text = new File(dir, "notes.txt");
        Files.write(text.toPath(), new byte[] {'h', 'i'});
        assertFalse(plugin.isAudio(text.getPath()));
    }
}
