/*
 * Runs the play-info request on whatever thread executes it, trying one host at a time until one
 * answers with HTTP 200 or none is left. It starts with HlsCacheEntry.getCacheUrl() if that is
 * set, otherwise with the default host in decodedStrings[1]. After the first failure it resets the
 * shared entry's escapeDomains and domainIndex and works through that list. The body and the first
 * value of each header go to HlsCacheEntry$1$1, and the loop ends through its onResponse or
 * onFailure.
 */
package com.tencent.liteav.txcvodplayer.config;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.liteav.base.util.LiteavLog;
import com.tencent.rtmp.TXPlayInfoParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The v4 play-info fetch: asks the cached host (else the default one), then the backup hosts, and
 * hands the answer and its headers on to HlsCacheEntry$1$1.
 */
final class HlsCacheEntry$1 implements Runnable {
    final HlsCacheEntry this$0;
    final HlsCacheEntry.PlayInfoListener val$listener;

    HlsCacheEntry$1(HlsCacheEntry entry, HlsCacheEntry.PlayInfoListener listener) {
        this.this$0 = entry;
        this.val$listener = listener;
    }

    /**
     * Builds the request url from decodedStrings: prefix, host, then the app id and the file id,
     * each after its own separator. The psign is added after a further separator only when it is
     * non-empty.
     */
    private String requestUrl(String host) {
        TXPlayInfoParams params = HlsCacheEntry.getPlayParams(this$0);
        String[] parts = HlsCacheEntry.decodedStrings;
        String url = parts[0] + host + parts[2] + params.getAppId() + parts[3] + params.getFileId();
        return TextUtils.isEmpty(params.getPSign()) ? url : url + parts[4] + params.getPSign();
    }

    @Override
    public final void run() {
        HlsCacheEntry$1$1 callback = new HlsCacheEntry$1$1(this);
        String tag = StringDecoder._se_v1("").intern();
        // Records whether the first try uses the remembered host, so that if it fails, one more
        // try goes to the default host before any backups.
        boolean cached = !TextUtils.isEmpty(HlsCacheEntry.getCacheUrl());
        String host = cached ? HlsCacheEntry.getCacheUrl() : HlsCacheEntry.decodedStrings[1];
        while (true) {
            String url = requestUrl(host);
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                // Connect and each read give up after 10 s with an IOException, which moves the
                // loop on to the next host.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                // A non-200 status becomes an IOException carrying the code, so it takes the same
                // retry path as a network error.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException(String.valueOf(conn.getResponseCode()));
                }
                Map<String, String> headers = new HashMap<>();
                // Keeps only the first value of each header and skips the status line, which
                // HttpURLConnection reports under a null key.
                for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
                    if (h.getKey() != null && !h.getValue().isEmpty()) {
                        headers.put(h.getKey(), h.getValue().get(0));
                    }
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = conn.getInputStream()) {
                    byte[] buf = new byte[4096];
                    // Reads in 4 KB chunks until read returns -1 at end of stream.
                    for (int n; (n = in.read(buf)) > 0; ) {
                        body.write(buf, 0, n);
                    }
                }
                // The host is remembered only when it came from escapeDomains (domainIndex 0 or
                // more). A success on the cached or default host leaves the cached url as it is.
                if (this$0.escapeDomains != null && this$0.domainIndex >= 0) {
                    HlsCacheEntry.setCacheUrl(host);
                }
                callback.onResponse(new String(body.toByteArray(), StandardCharsets.UTF_8), headers);
                return;
            } catch (IOException e) {
                LiteavLog.w(tag, StringDecoder._se_v1("").intern() + url + StringDecoder._se_v1("").intern() + e);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // The reset below runs on a failure only while escapeDomains is null. It leaves the
            // list empty and domainIndex at -1, so the next backup step takes index 0.
            if (this$0.escapeDomains == null) {
                // The first failure: drop the cached host and fall back to the default one, then to backups.
                this$0.hasMoreHosts();
                this$0.escapeDomains = new ArrayList<>();
                this$0.domainIndex = -1;
                if (cached) {
                    cached = false;
                    host = HlsCacheEntry.decodedStrings[1];
                    continue;
                }
            }
            // With no more hosts, the fetch reports failure through the callback and ends.
            if (!this$0.hasMoreHosts()) {
                callback.onFailure();
                return;
            }
            // Example: after the reset domainIndex is -1, so the first backup used is
            // escapeDomains.get(0), then get(1), and so on while hasMoreHosts() returns true.
            this$0.domainIndex++;
            host = this$0.escapeDomains.get(this$0.domainIndex);
        }
    }
}
