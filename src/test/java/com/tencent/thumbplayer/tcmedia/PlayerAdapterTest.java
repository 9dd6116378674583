/*
 * Exercises the player adapters over Robolectric's ShadowMediaPlayer. Media entries registered by
 * path give each source a duration, and idling the main looper moves playback time forward. Tests
 * cover MediaPlayerAdapter's state rules and listener callbacks, its switch to a fallback core on
 * error, and a reflective proxy over it. They also cover a PlaylistPlayer that joins clips into
 * one timeline. Preparation completes only on the looper, so each prepare is followed by
 * play(Duration.ZERO) before results are read.
 */
package com.tencent.thumbplayer.tcmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.tencent.thumbplayer.tcmedia.adapter.MediaPlayerAdapter;
import com.tencent.thumbplayer.tcmedia.adapter.PlayerControl;
import com.tencent.thumbplayer.tcmedia.adapter.PlayerInvocationHandler;
import com.tencent.thumbplayer.tcmedia.adapter.playlist.PlaylistPlayer;
import com.tencent.thumbplayer.tcmedia.api.composition.ITPMediaTrackClip;
import com.tencent.thumbplayer.tcmedia.tplayer.PlayerCore;
import com.tencent.thumbplayer.tcmedia.xml.FileTrackClip;
import com.tencent.thumbplayer.tcmedia.xml.TrackListAsset;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * ShadowMediaPlayer accepts only registered paths. The second MediaInfo argument is the
     * preparation delay, 0 here, so preparing completes on the next idle.
     */
    private static void media(String path, int durationMs) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    private static void play(Duration duration) {
        // idleFor runs every looper task due within the duration and advances the fake clock by
        // that much.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    @Test
    public void playsUrlThroughCoreWithStateRulesChangesSpeedAndPlaysAgainAfterReset() throws Exception {
        media("/sdcard/movie.mp4", 5000);
        MediaPlayerAdapter adapter = new MediaPlayerAdapter(context, null);
        List<String> changes = new ArrayList<>();
        // A one-element array lets the lambda increment a count that the test reads later.
        int[] prepared = {0};
        adapter.setSizeListener((from, to) -> changes.add(from + ">" + to));
        adapter.setStateListener(() -> prepared[0]++);
        try {
            adapter.prepare();
            fail("prepare without a source");
        } catch (IllegalStateException expected) {
        }

        adapter.setDataSource("/sdcard/movie.mp4", (Map<String, String>) null);
        adapter.prepare();
        play(Duration.ZERO);
        assertEquals(1, prepared[0]);
        assertEquals(5000, adapter.getDuration());
        adapter.start();
        // At speed 2, 1000 ms of looper time still reads as position 1000 below.
        adapter.setSpeed(2f);
        assertTrue(adapter.isPlaying());
        play(Duration.ofMillis(1000));
        assertEquals(1000, adapter.getCurrentPosition());
        adapter.pause();
        adapter.seekTo(3000);
        // The seek completes on the looper, so position 3000 is read only after a short idle.
        play(Duration.ofMillis(10));
        assertEquals(3000, adapter.getCurrentPosition());
        adapter.stop();
        assertFalse(adapter.isPlaying());
        try {
            adapter.start();
            fail("start after stop");
        } catch (IllegalStateException expected) {
        }
        // Each state change is recorded as from>to; the seven changes from prepare to stop never
        // pass through 7.
        assertEquals(Arrays.asList("1>2", "2>3", "3>4", "4>5", "5>6", "6>8", "8>9"), changes);

        // Reset returns the adapter to a state where a new source and prepare are accepted again.
        adapter.reset();
        adapter.setDataSource("/sdcard/movie.mp4", (Map<String, String>) null);
        adapter.prepare();
        play(Duration.ZERO);
        adapter.start();
        assertTrue(adapter.isPlaying());
    }

    @Test
    public void coreErrorSwitchesCoreOnceThenReportsTheError() throws Exception {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(5000, 0);
        // The error, with what 1 and extra -1004, fires 500 ms into playback of this source.
        info.scheduleErrorAtOffset(500, 1, -1004);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/bad.mp4"), info);
        MediaPlayerAdapter adapter = new MediaPlayerAdapter(context, null);
        List<Integer> infos = new ArrayList<>();
        List<Integer> errors = new ArrayList<>();
        adapter.setInfoListener((what, arg1, arg2, extra) -> infos.add(what));
        adapter.setErrorListener((type, code, arg1, arg2) -> errors.add(code));
        adapter.setDataSource("/sdcard/bad.mp4", (Map<String, String>) null);
        adapter.prepare();
        play(Duration.ZERO);
        adapter.start();
        // 3000 ms is enough for the error to fire in the first core and again in the fallback
        // core.
        play(Duration.ofMillis(3000));
        // Opened (1000); the error switches to the fallback core (1013), which opens and takes over (1014);
        // the same error there is the last: it reaches the app and the player is in error.
        assertEquals(Arrays.asList(1000, 1013, 1000, 1014), infos);
        assertEquals(Arrays.asList(-1004), errors);
        assertEquals(10, adapter.getState());
    }

    @Test
    public void invocationProxyPassesCallsThrough() throws Exception {
        media("/sdcard/movie.mp4", 5000);
        MediaPlayerAdapter adapter = new MediaPlayerAdapter(context, null);
        // The proxy routes PlayerControl calls through PlayerInvocationHandler to the adapter, so
        // the adapter's state checks still throw.
        PlayerControl proxy = (PlayerControl) new PlayerInvocationHandler(adapter, new PlayerCore()).getProxy();
        try {
            proxy.start();
            fail("start before prepare");
        } catch (IllegalStateException expected) {
        }
        proxy.setDataSource("/sdcard/movie.mp4", (Map<String, String>) null);
        proxy.prepare();
        play(Duration.ZERO);
        // Through the proxy, a prepared adapter reports state 4 and the registered duration.
        assertEquals(4, proxy.getState());
        assertEquals(5000, proxy.getDuration());
    }

    @Test
    public void playlistAdvancesToNextClipOnOneTimeline() throws Exception {
        media("/sdcard/a.mp4", 1000);
        media("/sdcard/b.mp4", 2000);
        List<ITPMediaTrackClip> clips = Arrays.asList(
                new FileTrackClip("/sdcard/a.mp4", 0, 1000), new FileTrackClip("/sdcard/b.mp4", 0, 2000));
        PlaylistPlayer playlist = new PlaylistPlayer(context, null);
        List<Long> clipIndexes = new ArrayList<>();
        boolean[] ended = {false};
        playlist.setInfoListener((what, arg1, arg2, extra) -> {
            // Only info 152 is kept, with its arg1 holding the index of the clip that opened.
            if (what == 152) clipIndexes.add(arg1);
        });
        playlist.setStopListener(() -> ended[0] = true);
        playlist.setDataSource(new TrackListAsset(1, 1, clips));
        assertEquals(3000, playlist.getDuration());

        playlist.prepare();
        play(Duration.ZERO);
        playlist.start();
        // 1200 ms passes the first clip's 1000 ms end, so clip 1 has opened.
        play(Duration.ofMillis(1200));
        // The first clip ended: the second one is open and plays on, from the list's position 1000.
        assertEquals(Arrays.asList(0L, 1L), clipIndexes);
        assertTrue(playlist.getCurrentPosition() > 1000);
        assertFalse(ended[0]);

        // 1200 + 2100 = 3300 ms passes the 3000 ms total, so the stop listener fires.
        play(Duration.ofMillis(2100));
        assertTrue(ended[0]);
    }
}
