package com.tencent.liteav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.tencent.liteav.base.ContextUtils;
import com.tencent.liteav.txcplayer.common.TaskExecutor;
import com.tencent.liteav.txcvodplayer.cache.HlsCacheManager;
import com.tencent.liteav.txcvodplayer.config.HlsCacheEntry;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HlsCacheManagerTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    // The record separator is a hidden string, "" at run time: a record splits into single characters,
    // so the 3rd is the cache file's name and the 4th the hour it was written.
    @Test
    public void keyRecordsAreSavedLoadedAndPurgedByAge() throws Exception {
        ContextUtils.initApplicationContext(RuntimeEnvironment.getApplication());
        HlsCacheManager m = HlsCacheManager.getInstance();
        HlsCacheEntry.Entry keys = new HlsCacheEntry.Entry();
        keys.primaryToken = "k";
        keys.secondaryToken = "v";
        keys.primaryInfo = "p";
        keys.secondaryInfo = "q";
        m.saveEntryAsync(1400, "f", keys);
        m.saveEntryAsync(1400, "g", new HlsCacheEntry.Entry());   // incomplete: not saved
        CountDownLatch done = new CountDownLatch(1);
        TaskExecutor.getInstance().execute(done::countDown);
        done.await(5, TimeUnit.SECONDS);
        HlsCacheEntry.Entry loaded = m.loadEntry(1400, "f");
        assertEquals("kvpq", loaded.primaryToken + loaded.secondaryToken + loaded.primaryInfo + loaded.secondaryInfo);
        assertNull(m.loadEntry(1400, "g"));

        dir.newFile("c");
        m.storage.put("young", "aa09");     // written at hour 9: 21 h old at hour 30
        m.storage.put("gone", "bbb1");      // 29 h old, no file "b"
        m.storage.put("kept", "ccc1");      // 29 h old, file "c" still there
        m.storage.put("busy", "ddd1");      // 29 h old, file "d" being written
        m.storage.commit();
        synchronized (m.lock) {
            m.busyNames.add("d");
        }
        HlsCacheManager.cleanExpired(m, dir.getRoot().getPath() + "/", 30);
        assertNotNull(m.storage.get("young"));
        assertNull(m.storage.get("gone"));
        assertNotNull(m.storage.get("kept"));
        assertNotNull(m.storage.get("busy"));
    }
}
