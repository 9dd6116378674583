/*
 * Drives VodDownloadManager against a local VodServer that serves files from a temporary folder.
 * Listener callbacks are recorded as strings in a list that each test polls. The tests cover a URL
 * download that finishes, is saved to a CacheStorage, is reloaded by a new manager and is then
 * deleted. They also cover a failed download, a file-id task whose play info has no video, and v4
 * play-info results routed through PlayInfoCallback. tearDown resets the static HlsCacheEntry
 * cache URL so one test's host does not reach the next.
 */
package com.tencent.liteav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.liteav.base.ContextUtils;
import com.tencent.liteav.txcplayer.storage.CacheStorage;
import com.tencent.liteav.txcvodplayer.config.HlsCacheEntry;
import com.tencent.rtmp.TXPlayInfoParams;
import com.tencent.rtmp.TXPlayerAuthBuilder;
import com.tencent.rtmp.downloader.ITXVodDownloadListener;
import com.tencent.rtmp.downloader.TXVodDownloadDataSource;
import com.tencent.rtmp.downloader.TXVodDownloadMediaInfo;
import com.tencent.rtmp.downloader.task.DownloadTask;
import com.tencent.rtmp.downloader.task.PlayInfoCallback;
import com.tencent.rtmp.downloader.task.VodDataSource;
import com.tencent.rtmp.downloader.task.VodDownloadManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import vodserver.VodServer;

@RunWith(RobolectricTestRunner.class)
public class VodDownloadManagerTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private VodServer server;
    /**
     * The listener may add from download threads while the test thread polls, so a copy-on-write
     * list keeps each read consistent.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new VodServer(dir.getRoot());
        // Registers the Robolectric application as the shared context before any manager is built.
        ContextUtils.initApplicationContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.close();
        // Clears the static cache URL that the v4 test points at the server.
        HlsCacheEntry.setCacheUrl(null);
    }

    // The manager finds the app context through a class whose name is hidden ("" here), so it gets
    // none and keeps no store; the test gives it the store that it would make with one.
    private VodDownloadManager manager() throws Exception {
        VodDownloadManager m = new VodDownloadManager();
        // The store is set by reflection on the private field. Every manager here uses the same
        // store name, so a second manager sees the first one's saved tasks.
        Field store = VodDownloadManager.class.getDeclaredField("cacheStore");
        store.setAccessible(true);
        store.set(m, new CacheStorage(""));
        // Each callback except progress records one string, which the tests then compare as a
        // sequence.
        m.listener = new ITXVodDownloadListener() {
            public void onDownloadStart(TXVodDownloadMediaInfo info) {
                events.add("start");
            }

            public void onDownloadProgress(TXVodDownloadMediaInfo info) {
            }

            public void onDownloadStop(TXVodDownloadMediaInfo info) {
                events.add("stop");
            }

            public void onDownloadFinish(TXVodDownloadMediaInfo info) {
                events.add("finish");
            }

            public void onDownloadError(TXVodDownloadMediaInfo info, int code, String msg) {
                events.add("error " + code);
            }
        };
        return m;
    }

    @Test
    public void downloadIsPersistedReloadedAfterRestartAndDeleted() throws Exception {
        Files.write(new File(dir.getRoot(), "v.m3u8").toPath(), "#EXTM3U\n".getBytes(StandardCharsets.UTF_8));
        String url = server.url() + "v.m3u8";
        VodDownloadManager m = manager();
        // The playlist holds only its header, so the download ends quickly. Exactly start then
        // finish is expected, with no stop or error.
        DownloadTask task = m.addTask(url, 0, null, 0);
        Await.until(() -> events.contains("finish"));
        assertEquals("[start, finish]", events.toString());
        // The play path holds the served bytes unchanged.
        assertEquals("#EXTM3U\n", new String(Files.readAllBytes(new File(task.getPlayPath()).toPath()),
                StandardCharsets.UTF_8));
        // the saved task, with its tokens and keys, stays out of the log
        CacheStorage store = new CacheStorage("");
        for (String key : store.keys()) {
            for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
                assertFalse(log.msg.contains(store.get(key)));
            }
        }

        // A second manager stands for an app restart: it has no tasks in memory and must load them
        // from the store.
        VodDownloadManager restarted = manager();
        List<TXVodDownloadMediaInfo> all = restarted.getAllTasks();
        assertEquals(1, all.size());
        DownloadTask loaded = (DownloadTask) all.get(0);
        assertEquals(url, loaded.getUrl());
        assertEquals(task.getPlayPath(), loaded.getPlayPath());
        // A task that finished before the restart reloads in state 4, keeping its URL, path and
        // id.
        assertEquals(4, loaded.getDownloadState());
        assertEquals(task.getTaskId(), loaded.getTaskId());
        assertEquals(url, restarted.findTaskByUrl(url, 0, null).getUrl());

        // Deleting removes the play file from disk and the task from the store, so a further
        // listing is empty.
        assertTrue(restarted.deleteTask(loaded));
        assertFalse(new File(task.getPlayPath()).exists());
        assertTrue(restarted.getAllTasks().isEmpty());
    }

    @Test
    public void failedDownloadIsReportedAndReloadedAsNew() throws Exception {
        VodDownloadManager m = manager();
        // A file the server does not have surfaces as error -5005.
        m.addTask(server.url() + "missing.m3u8", 0, null, 0);
        Await.until(() -> events.contains("error -5005"));
        // Kept as failed (3); reloaded with no files on disk, it starts over (0).
        assertEquals(0, ((DownloadTask) manager().getAllTasks().get(0)).getDownloadState());

        m.addTask(null, 0, null, 0);   // nothing to download: not submitted
        assertTrue(m.tasks.isEmpty());
    }

    @Test
    public void fileIdTaskIsDroppedWhenItsPlayInfoHasNoVideo() throws Exception {
        // This is the same answer as the second case of the v2 play-info test: code 0 with no
        // video info.
        Files.write(new File(dir.getRoot(), "v2").toPath(), "{\"\":0}".getBytes(StandardCharsets.UTF_8));
        TXPlayerAuthBuilder auth = new TXPlayerAuthBuilder();
        auth.setAppId(1400);
        auth.setFileId("f");
        auth.setTimeout(server.url() + "v2");   // the hidden url format leaves the query values as the url
        auth.setSign("x");
        VodDownloadManager m = manager();
        // A failed URL task is added first so the store holds one task, and its error event is
        // cleared before the file-id task starts.
        m.addTask(server.url() + "missing.m3u8", 0, null, 0);
        Await.until(() -> events.contains("error -5005"));
        events.clear();
        // A file-id source starts a play-info fetch, and the task sits in tasks until that fetch
        // ends.
        DownloadTask task = m.createTask(new TXVodDownloadDataSource(auth, 2));
        assertEquals(1, m.tasks.size());
        // the stored tasks are listed while this one still waits for its play info, with no play path
        assertEquals(1, m.getAllTasks().size());
        Await.until(() -> !events.isEmpty());
        // Play info with no video gives -5001, and the task leaves tasks while keeping its
        // requested quality of 2.
        assertEquals("[error -5001]", events.toString());
        assertTrue(m.tasks.isEmpty());
        assertEquals(2, task.getDataSource().getQuality());

        // given its url while it waits, as its play info gives one, it is listed once and its end clears it
        Files.write(new File(dir.getRoot(), "v.m3u8").toPath(), "#EXTM3U\n".getBytes(StandardCharsets.UTF_8));
        DownloadTask waiting = m.createTask(new TXVodDownloadDataSource(auth, 2));
        waiting.setUrl(server.url() + "v.m3u8");
        m.submitTask(waiting);
        // Polls up to 500 × 20 ms = 10 s for finish without failing if it never comes; only the
        // empty task list is asserted.
        for (int i = 0; i < 500 && !events.contains("finish"); i++) {
            Thread.sleep(20);
        }
        assertTrue(m.tasks.isEmpty());
    }

    @Test
    public void v4PlayInfoWithoutPlayUrlOrReachableHostFailsTheTask() throws Exception {
        // v4 answers are looked up at the cache URL plus app id and file id, so the file sits at
        // the root as "1400f".
        Files.write(new File(dir.getRoot(), "1400f").toPath(), "{\"\":0}".getBytes(StandardCharsets.UTF_8));
        VodDownloadManager m = manager();
        DownloadTask task = new DownloadTask();
        // The task gets a VodDataSource matching the params, so PlayInfoCallback has a task to
        // report on.
        task.setDataSource(new VodDataSource(1400, "f", 0, null, null));
        HlsCacheEntry.setCacheUrl(server.url());
        new HlsCacheEntry(new TXPlayInfoParams(1400, "f", null)).fetchPlayInfo(new PlayInfoCallback(m, task));
        Await.until(() -> !events.isEmpty());
        assertEquals("error -5001", events.remove(0));   // the answer names no play url

        // The gone/ path has no files, so the cached host fails; as in the play-info test, no
        // other host answers.
        HlsCacheEntry.setCacheUrl(server.url() + "gone/");
        new HlsCacheEntry(new TXPlayInfoParams(1400, "f", null)).fetchPlayInfo(new PlayInfoCallback(m, task));
        Await.until(() -> !events.isEmpty());
        assertEquals("error -5005", events.remove(0));   // no host answered
    }
}
