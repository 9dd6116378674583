// Stand-in for the SDK's native HLS download engine: it fetches the task's url into the file named by
// the task's play path on a thread of its own and reports start, progress, finish or error. Segments
// and keys that a playlist names are not fetched. Its licenceManager stands in for the offline DRM
// licence store, which holds no licence here.
package com.tencent.rtmp.downloader.task;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicInteger;

public final class FileAnimPlayer {
    private static FileAnimPlayer instance;
    private final File dir;
    private final AtomicInteger nextId = new AtomicInteger();
    public Callback callback;
    public final LicenseManager licenseManager = new LicenseManager();

    public interface Callback {
        void onStart(DownloadTask task);

        void onError(DownloadTask task, int code, String msg);

        void onStop(DownloadTask task);

        void onFinish(DownloadTask task);

        void onProgress(DownloadTask task);
    }

    public static final class LicenseManager {
        /** 0 when no offline licence is kept for the url any more. */
        public int deleteOfflineLicenseKeySetId(String urlId, String playUrl, String licenseUrl) {
            return 0;
        }
    }

    private FileAnimPlayer(Context context) {
        File base = context != null ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
        dir = new File(base, "txvod-downloads");
    }

    public static synchronized FileAnimPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new FileAnimPlayer(context);
        }
        return instance;
    }

    public String makePlayPath(String url) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            return new File(dir, String.format("%032x", new BigInteger(1, md5)) + ".m3u8").getPath();
        } catch (Exception e) {
            return null;
        }
    }

    public boolean checkTask(DownloadTask task) {
        return task.getPlayPath() != null && new File(task.getPlayPath()).exists();
    }

    public long getDownloadSize(DownloadTask task) {
        return task.getPlayPath() == null ? 0 : new File(task.getPlayPath()).length();
    }

    public int startTask(DownloadTask task) {
        if (task.getUrl() == null || task.getPlayPath() == null) {
            return -1;
        }
        int id = nextId.getAndIncrement();
        new Thread(() -> download(task), "FileAnimPlayer-" + id).start();
        return id;
    }

    private void download(DownloadTask task) {
        Callback cb = callback;
        if (cb != null) {
            cb.onStart(task);
        }
        File file = new File(task.getPlayPath());
        try {
            file.getParentFile().mkdirs();
            HttpURLConnection conn = (HttpURLConnection) new URL(task.getUrl()).openConnection();
            if (conn.getResponseCode() != 200) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    if (cb != null) {
                        cb.onProgress(task);
                    }
                }
            }
            if (cb != null) {
                cb.onFinish(task);
            }
        } catch (IOException e) {
            if (cb != null) {
                cb.onError(task, -1, String.valueOf(e.getMessage()));
            }
        }
    }

    /** Deletes the downloaded files of a play path; true when none are left. */
    public boolean deleteDownload(String playPath, long resolution) {
        if (playPath == null) {
            return false;
        }
        File file = new File(playPath);
        return !file.exists() || file.delete();
    }
}
