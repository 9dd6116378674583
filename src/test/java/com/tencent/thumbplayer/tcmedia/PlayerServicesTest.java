/*
 * Checks several player services one at a time. These are the connection manager's per-id download
 * proxies and event forwarding, and a resource loader that serves bytes an app listener writes to
 * a file. They also include the DRM type cache loaded from shared preferences and the codec pool's
 * format matching. The connection manager and DRM cache are reached statically; the loader and
 * pool are built fresh in their tests.
 */
package com.tencent.thumbplayer.tcmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.tencent.thumbplayer.tcmedia.adapter.capability.drm.DrmCapabilityCache;
import com.tencent.thumbplayer.tcmedia.api.TPPlayerMgr;
import com.tencent.thumbplayer.tcmedia.api.resourceloader.ITPAssetResourceLoaderListener;
import com.tencent.thumbplayer.tcmedia.api.resourceloader.ITPAssetResourceLoadingRequest;
import com.tencent.thumbplayer.tcmedia.api.resourceloader.TPAssetResourceLoadingContentInformationRequest;
import com.tencent.thumbplayer.tcmedia.codec.BaseCodec;
import com.tencent.thumbplayer.tcmedia.codec.CodecFormat;
import com.tencent.thumbplayer.tcmedia.codec.SyncCodec;
import com.tencent.thumbplayer.tcmedia.core.downloadproxy.api.TPDownloadProxyFactory;
import com.tencent.thumbplayer.tcmedia.download.ConnectionManager;
import com.tencent.thumbplayer.tcmedia.download.ProxyWrapper;
import com.tencent.thumbplayer.tcmedia.pool.PoolManager;
import com.tencent.thumbplayer.tcmedia.proxy.resourceloader.CameraDriver;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayerServicesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void connectionManagerSetsUpProxiesAndForwardsAppEvents() {
        // The SDK is initialised with the application context before any proxy is requested.
        TPPlayerMgr.initSdk(context);
        ProxyWrapper wrapper = ConnectionManager.getInstance().getOrCreateProxy(1);
        TPDownloadProxyFactory.PlainProxy proxy = (TPDownloadProxyFactory.PlainProxy) wrapper.getProxy();
        // The same id returns the same wrapper, and a negative id yields no proxy at all.
        assertSame(wrapper, ConnectionManager.getInstance().getOrCreateProxy(1));
        assertNull(ConnectionManager.getInstance().getOrCreateProxy(-1));

        // App event 100001 reaches the proxy as event 13; only the most recently recorded event is
        // checked.
        ConnectionManager.getInstance().onEvent(100001, 0, 0, null);
        assertEquals(Integer.valueOf(13), proxy.events.get(proxy.events.size() - 1));
    }

    @Test
    public void resourceLoaderServesTheBytesTheAppWrites() throws Exception {
        File data = new File(context.getCacheDir(), "asset.bin");
        List<ITPAssetResourceLoadingRequest> cancelled = new ArrayList<>();
        CameraDriver loader = new CameraDriver(context, Looper.getMainLooper());
        loader.setListener(new ITPAssetResourceLoaderListener() {
            @Override
            public void fillInContentInformation(TPAssetResourceLoadingContentInformationRequest request) {
                // The app reports 10 bytes in total and names the file the data will be read from.
                request.dataTotalSize = 10;
                request.dataFilePath = data.getPath();
            }

            @Override
            public boolean shouldWaitForLoadingOfRequestedResource(ITPAssetResourceLoadingRequest request) {
                // Only 4 of the 10 bytes are written before the listener agrees to wait, so the
                // data is only partly available.
                try (FileOutputStream out = new FileOutputStream(data)) {
                    out.write(new byte[4]);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
                return true;
            }

            @Override
            public void didCancelLoadingRequest(ITPAssetResourceLoadingRequest request) {
                cancelled.add(request);
            }
        });
        loader.loadContentInformation();
        assertEquals(10, loader.getContentLength(1, "k"));
        // loadData returns a request id, which cancelLoading and the listener's request later
        // carry.
        int load = loader.loadData(1, "k", 0, 10);
        // Listener calls are posted to the main looper, so they run only on idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, loader.getAvailableLength(1, "k", 0, 10));
        // From offset 2 of the 4 written bytes, 4 − 2 = 2 remain available.
        assertEquals(2, loader.getAvailableLength(1, "k", 2, 10));

        loader.cancelLoading(1, "k", load);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, cancelled.size());
        assertEquals(load, cancelled.get(0).getDataRequest().getRequestId());
        // Once its request is cancelled, the loader reports -1 for the range.
        assertEquals(-1, loader.getAvailableLength(1, "k", 0, 10));
        loader.release();

        // with no file from the app, the loader's own cache file goes at reset
        CameraDriver uncached = new CameraDriver(context, Looper.getMainLooper());
        // With no listener supplying a file, asking for the path creates the loader's own cache
        // file.
        File cache = new File(uncached.getFilePath(2, "k"));
        assertTrue(cache.isFile());
        uncached.reset();
        assertFalse(cache.exists());
    }

    @Test
    public void drmTypesComeFromTheCacheLessExcludedOnes() {
        // Seeds the preferences the cache reads with DRM types 2 and 3, stored as strings.
        context.getSharedPreferences("", 0).edit().putStringSet("", new HashSet<>(Arrays.asList("2", "3"))).commit();
        DrmCapabilityCache.load(context);
        assertTrue(DrmCapabilityCache.isSupported(2));
        assertFalse(DrmCapabilityCache.isSupported(-1));
        // Excluding a type removes it from the supported set, even though it was loaded from
        // preferences.
        DrmCapabilityCache.excludeDrmType(2);
        assertFalse(DrmCapabilityCache.isSupported(2));
        // After 2 is excluded, only 3 of the stored types remains.
        assertEquals(Collections.singletonList(3), Arrays.asList(DrmCapabilityCache.toIntArray()[0]));
    }

    @Test
    public void pooledCodecIsReusedForACompatibleFormatOnly() {
        CodecFormat format = new CodecFormat("video/avc");
        BaseCodec codec = new SyncCodec(null, format);
        PoolManager pool = new PoolManager();
        // The codec is kept in the pool and handed out once, only for a matching format: HEVC gets
        // nothing, AVC gets it, and a second AVC request finds the pool empty.
        pool.moveToKeep(codec);
        assertNull(pool.acquire(new CodecFormat("video/hevc")));
        assertSame(codec, pool.acquire(new CodecFormat("video/avc")));
        assertNull(pool.acquire(new CodecFormat("video/avc")));
    }
}
