package com.tencent.liteav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.tencent.liteav.txcvodplayer.config.ConfigListener;
import com.tencent.liteav.txcvodplayer.config.ConfigLoader;
import com.tencent.liteav.txcvodplayer.config.HlsCacheEntry;
import com.tencent.rtmp.TXPlayInfoParams;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vodserver.VodServer;

// Every key and url part of the play-info code is a hidden string, "" at run time: the answers below
// use "" as their keys, so a code of 0 is also read as the version.
@RunWith(RobolectricTestRunner.class)
public class PlayInfoFetchTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private VodServer server;
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new VodServer(dir.getRoot());
    }

    @After
    public void tearDown() {
        server.close();
        HlsCacheEntry.setCacheUrl(null);
    }

    private void answer(String path, String json) throws Exception {
        File file = new File(dir.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private void loadV2(String path) throws Exception {
        ConfigLoader loader = new ConfigLoader();
        loader.setListener(new ConfigListener() {
            @Override
            public void onLoadSuccess(ConfigLoader l) {
                results.add(l.getConfig());
            }

            @Override
            public void onLoadError(ConfigLoader l, String message, int code) {
                results.add(code + ":" + message);
            }
        });
        // With the url format hidden, the request url is the query's values joined, less its last
        // character: the file id's place (vid) carries the server's url and psign one spare character.
        assertEquals(0, loader.startFetch(1400, "f", server.url() + path, null, -1, "x"));
        Await.until(() -> !results.isEmpty());
    }

    @Test
    public void v2PlayInfoIsFetchedAndItsErrorCodesHandedOn() throws Exception {
        answer("v2/1400/f", "{\"\":7}");
        loadV2("v2/1400/f");
        assertEquals("7:7", results.remove(0));
        answer("v2/1400/g", "{\"\":0}");
        loadV2("v2/1400/g");
        assertEquals("-3:", results.remove(0));   // code 0 but no video info
        loadV2("v2/none");
        assertEquals("-1:", results.remove(0));   // HTTP 404
        assertEquals(-1, new ConfigLoader().startFetch(1400, "f", "t", null, -1, null));   // t needs psign
    }

    private HlsCacheEntry fetchV4(TXPlayInfoParams params) throws Exception {
        HlsCacheEntry entry = new HlsCacheEntry(params);
        entry.fetchPlayInfo(new HlsCacheEntry.PlayInfoListener() {
            @Override
            public void onSuccess(HlsCacheEntry e, TXPlayInfoParams p) {
                results.add(p);
            }

            @Override
            public void onError(int code, String message) {
                results.add(code + ":" + message);
            }
        });
        Await.until(() -> !results.isEmpty());
        return entry;
    }

    @Test
    public void v4PlayInfoIsFetchedFromTheCachedHostThenFallsBack() throws Exception {
        TXPlayInfoParams params = new TXPlayInfoParams(1400, "f", null);
        HlsCacheEntry.setCacheUrl(server.url() + "v4/");
        answer("v4/1400f", "{\"\":0}");
        HlsCacheEntry entry = fetchV4(params);
        assertSame(params, results.remove(0));
        assertNull(entry.getPlayUrl());

        answer("v4/1400f", "{\"\":1001}");
        fetchV4(params);
        assertEquals("-2:1001", results.remove(0));   // a service error code is refused

        answer("v4/1400f", "{");
        fetchV4(params);
        assertEquals("-2:", results.remove(0));   // so is a body that is not JSON

        // The cached host fails, the default host (hidden) can't be reached, and there are no backups.
        HlsCacheEntry.setCacheUrl(server.url() + "gone/");
        fetchV4(params);
        assertEquals("-1:", results.remove(0));
        assertEquals("", HlsCacheEntry.getCacheUrl());
    }
}
