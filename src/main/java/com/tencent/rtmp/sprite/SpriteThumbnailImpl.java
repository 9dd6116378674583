/*
 * Supplies seek-preview thumbnails cut from sprite images described by a WebVTT index.
 * setVTTUrlAndImageUrls clears earlier state, starts a HandlerThread on first use and posts a
 * VttParseTask followed by one ImageLoadTask per image URL. The parse task fills cues with time
 * ranges, image names and xywh regions, and each load task stores a BitmapRegionDecoder under the
 * last path segment of its URL. getThumbnail binary-searches cues by time, looks up the cue's
 * decoder and decodes just that region. Loading and clearing all run in posting order on the one
 * worker thread, while getThumbnail reads the synchronized collections from whichever thread calls
 * it.
 */
package com.tencent.rtmp.sprite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.liteav.base.system.LiteavSystemInfo;
import com.tencent.liteav.base.util.LiteavLog;
import com.tencent.rtmp.TXImageSprite;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SpriteThumbnailImpl extends TXImageSprite {

    /**
     * Shared by every decodeRegion call and left at default options.
     */
    private final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    /**
     * Kept in file order. getThumbnail's binary search relies on the cues being sorted by start
     * time, which holds when the VTT lists them in order.
     */
    private List<SpriteCue> cues = Collections.synchronizedList(new ArrayList<SpriteCue>());
    /**
     * Keyed by the last path segment of an image URL, not the full URL. A cue's imageUrl must
     * equal that segment for getThumbnail to find its decoder.
     */
    private Map<String, BitmapRegionDecoder> decoders = Collections.synchronizedMap(new HashMap<String, BitmapRegionDecoder>());
    /**
     * handler and workerThread are created together on the first setVTTUrlAndImageUrls and nulled
     * together by release. A null handler means no worker exists, and clearCaches then does
     * nothing.
     */
    private Handler handler;
    private HandlerThread workerThread;

    public SpriteThumbnailImpl(Context context) {
        super(context);
    }

    /**
     * 打开url对应的输入流
     *
     * @param path 资源对应的url
     * @return 输入流
     * @throws IOException
     */
    public static InputStream openUrlStream(String path) throws IOException {
        // Both connect and read time out after 15 seconds with an IOException, which the tasks
        // catch and log.
        URL url = new URL(path);
        URLConnection conn = url.openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        conn.connect();
        conn.getInputStream();
        return conn.getInputStream();
    }

    /**
     * 获取之前的cues
     */
    public static List getCues(SpriteThumbnailImpl spriteSnapshot) {
        // Returns the live synchronized list, so the tasks add to and clear the instance's own
        // cues from the worker thread.
        return spriteSnapshot.cues;
    }

    /**
     * 清理缓存
     */
    private void clearCaches() {
        // Before the first setVTTUrlAndImageUrls there is no worker, and the tasks that fill the
        // caches have never run.
        if (handler == null) {
            return;
        }
        LiteavLog.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // Pending parse and load tasks are dropped first, so a stale task queued for an older VTT
        // cannot refill the caches after they are cleared. A task already running is not
        // interrupted; it finishes before the posted clear runs.
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getCues(SpriteThumbnailImpl.this) != null) {
                    getCues(SpriteThumbnailImpl.this).clear();
                }
                if (getDecoders(SpriteThumbnailImpl.this) != null) {
                    // Each decoder is recycled to free its bitmap memory before the map is
                    // emptied; null entries are skipped.
                    for (BitmapRegionDecoder decoder : (Collection<BitmapRegionDecoder>) getDecoders(SpriteThumbnailImpl.this).values()) {
                        if (decoder != null) {
                            decoder.recycle();
                        }
                    }
                    getDecoders(SpriteThumbnailImpl.this).clear();
                }
            }
        });
    }

    /**
     * 获取之前的decoders
     */
    public static Map getDecoders(SpriteThumbnailImpl spriteSnapshot) {
        return spriteSnapshot.decoders;
    }

    /**
     * 执行清理缓存
     */
    public static void invokeClearCaches(SpriteThumbnailImpl spriteSnapshot) {
        spriteSnapshot.clearCaches();
    }

    /**
     * Returns null when no cues are loaded, when no cue is chosen or when the chosen cue's image
     * has no decoder yet, so callers must expect null while loading is in progress.
     */
    @Override
    public Bitmap getThumbnail(float timeInSec) {
        if (cues.size() == 0) {
            return null;
        }
        SpriteCue targetCue;
        int end = cues.size() - 1;
        int i = 0;
        while (true) {
            // Binary search over [i, end]. With cues [0,5), [5,10), [10,15) and timeInSec 7, the
            // first probe has i=0, end=2, mid=1, and 5 <= 7 < 10 selects the second cue.
            int mid = (end - i) / 2 + i;
            if (cues.get(mid).startTime <= timeInSec && cues.get(mid).endTime > timeInSec) {
                targetCue = cues.get(mid);
                break;
            } else {
                // Once the range has narrowed to one index without a containing cue, the cue at i
                // is used anyway, so a time falling in a gap between cues still gets a thumbnail.
                if (i >= end) {
                    targetCue = cues.get(i);
                    break;
                } else if (timeInSec >= cues.get(mid).endTime) {
                    i = mid + 1;
                } else if (timeInSec < cues.get(mid).startTime) {
                    end = mid - 1;
                } else {
                    // Reached only when neither comparison holds, for example for a NaN time.
                    targetCue = null;
                    break;
                }
            }
        }
        if (targetCue == null) {
            return null;
        }
        String imageUrl = targetCue.imageUrl;
        BitmapRegionDecoder decoder = decoders.get(imageUrl);
        if (decoder == null) {
            return null;
        }
        // The cue's x, y, width and height become a Rect in sprite-image pixels, so only that tile
        // is decoded rather than the whole sprite.
        Rect rect = new Rect();
        rect.left = targetCue.x;
        rect.top = targetCue.y;
        rect.right = rect.left + targetCue.width;
        rect.bottom = rect.top + targetCue.height;
        return decoder.decodeRegion(rect, decodeOptions);
    }

    /**
     * 释放资源，销毁井图异步线程
     */
    @Override
    public void release() {
        // The clearing task is posted before the worker stops.
        clearCaches();
        if (workerThread == null || handler == null) {
            return;
        }
        // On API 18 and later, quitSafely still runs messages already due, including the clearing
        // task just posted; quit() on older systems discards pending messages.
        if (LiteavSystemInfo.getSystemOSVersionInt() >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            workerThread.quitSafely();
        } else {
            workerThread.quit();
        }
        // Nulling both lets a later setVTTUrlAndImageUrls start a fresh worker.
        handler = null;
        workerThread = null;
    }

    @Override
    public void setVTTUrlAndImageUrls(String webVttUrl, List<String> imgUrls) {
        // An empty VTT URL is rejected before anything is cleared, so earlier cues and decoders
        // stay usable.
        if (TextUtils.isEmpty(webVttUrl)) {
            LiteavLog.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return;
        }
        // Clearing is queued ahead of the new tasks, so old cues and decoders are gone before the
        // new VTT is parsed.
        clearCaches();
        // 启动异步线程，加载vtt和缩略图
        if (workerThread == null) {
            workerThread = new HandlerThread(StringDecoder._se_v1("").intern());
            workerThread.start();
            handler = new Handler(workerThread.getLooper());
        }

        // The parse task is posted first, and the looper runs tasks one at a time in order, so
        // image downloads start only after the VTT has been read.
        handler.post(new VttParseTask(this, webVttUrl));

        // Without image URLs only cues are loaded, and getThumbnail returns null for lack of
        // decoders.
        if (imgUrls == null || imgUrls.size() == 0) {
            return;
        }

        for (String imgUrl : imgUrls) {
            handler.post(new ImageLoadTask(this, webVttUrl, imgUrl));
        }
    }

    /**
     * Vtt中的一条缩略图索引
     */
    public static final class SpriteCue {
        /**
         * Start and end times are in seconds, parsed from the VTT timing line.
         */
        public float startTime;
        public float endTime;
        /**
         * rawLine keeps the whole line after the timing line, from which imageUrl and the region
         * are cut.
         */
        public String rawLine;
        public String imageUrl;

        /**
         * Region of this thumbnail inside the sprite image, in pixels. All four stay 0 when the
         * line has no four-part coordinate list.
         */
        public int x;
        public int y;
        public int width;
        public int height;

        private SpriteCue() {
        }
    }

    /**
     * 线程任务，读取并解析Vtt (webVtt)，将索引存入预览图索引集合
     */
    public static final class VttParseTask implements Runnable {
        /**
         * Held weakly so that a queued task does not keep a released instance alive.
         */
        private WeakReference<SpriteThumbnailImpl> spriteSnapshotWeakReference;
        private String vttUrl;

        /**
         * 初始化VttParseTask任务
         *
         * @param spriteSnapshot SpriteThumbnailImpl对象
         * @param vttUrl         vtt(webVtt) url
         */
        public VttParseTask(SpriteThumbnailImpl spriteSnapshot, String vttUrl) {
            spriteSnapshotWeakReference = new WeakReference<>(spriteSnapshot);
            this.vttUrl = vttUrl;
        }

        /**
         * 将时间戳字符串格式化为time
         *
         * @param s 时间戳字符串
         * @return time
         */
        private static float parseTimestamp(String s) {
            // Splits the timestamp into at most three fields, read as hours, minutes and seconds
            // when there are three, and as minutes and seconds when there are two. For example,
            // 01, 02, 03.5 gives 3600 + 120 + 3.5 = 3723.5 seconds. Any other field count yields
            // 0, and a non-numeric field throws NumberFormatException, which run catches.
            float result = 0;
            String[] times = s.split(StringDecoder._se_v1("").intern());
            String hour = null;
            String minute = null;
            String second = null;
            if (times.length == 3) {
                hour = times[0];
                minute = times[1];
                second = times[2];
            } else if (times.length == 2) {
                minute = times[0];
                second = times[1];
            } else if (times.length == 1) {
                second = times[0];
            }
            if (hour != null) {
                result += Float.valueOf(hour) * 60 * 60;
            }

            if (minute != null) {
                result += Float.valueOf(minute) * 60;
            }

            if (second != null) {
                result += Float.valueOf(second);
            }
            return result;
        }

        /**
         * 执行解析任务
         */
        @Override
        public void run() {
            String tag = StringDecoder._se_v1("").intern();
            // The instance is fetched once. If it has already been collected, the file is still
            // read, but no cue is stored.
            SpriteThumbnailImpl spriteSnapshot = spriteSnapshotWeakReference.get();
            BufferedReader reader = null;
            try {
                InputStream inputStream = openUrlStream(vttUrl);
                if (inputStream == null) {
                    return;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String line = reader.readLine();
                // The first line must contain a header marker; otherwise the file is rejected and
                // the instance's caches are cleared.
                if (line == null || line.length() == 0 || !line.contains(StringDecoder._se_v1("").intern())) {
                    LiteavLog.e(tag, StringDecoder._se_v1("").intern());
                    if (spriteSnapshot != null) {
                        invokeClearCaches(spriteSnapshot);
                    }
                    return;
                }
                do {
                    line = reader.readLine();
                    if (line != null && line.contains(StringDecoder._se_v1("").intern())) {
                        // A timing line must split into exactly two parts, start and end, and the
                        // line right after it is taken as the cue text. Lines of other shapes are
                        // skipped.
                        String[] times = line.split(StringDecoder._se_v1("").intern());
                        if (times.length == 2) {
                            String href = reader.readLine();
                            // A timing line at the end of the file has no cue text, so parsing
                            // stops there.
                            if (href == null) {
                                break;
                            }
                            SpriteCue spriteCue = new SpriteCue();
                            spriteCue.startTime = parseTimestamp(times[0]);
                            spriteCue.endTime = parseTimestamp(times[1]);
                            spriteCue.rawLine = href;

                            //解析图片url
                            int urlEndPos = href.indexOf(StringDecoder._se_v1("").intern());
                            // Without the separator, imageUrl stays null and getThumbnail finds no
                            // decoder for this cue.
                            if (urlEndPos != -1) {
                                spriteCue.imageUrl = href.substring(0, urlEndPos);
                            }

                            //解析预览缩略图坐标
                            int coordPos = href.indexOf(StringDecoder._se_v1("").intern());
                            // The coordinate text must be non-empty and split into exactly four
                            // integers. A non-integer aborts the whole parse through
                            // NumberFormatException.
                            if (coordPos != -1 && coordPos + 1 < href.length()) {
                                String xywhStr = href.substring(coordPos + 1, href.length());
                                String[] coord = xywhStr.split(StringDecoder._se_v1("").intern());
                                if (coord.length == 4) {
                                    spriteCue.x = Integer.valueOf(coord[0]);
                                    spriteCue.y = Integer.valueOf(coord[1]);
                                    spriteCue.width = Integer.valueOf(coord[2]);
                                    spriteCue.height = Integer.valueOf(coord[3]);
                                }
                            }

                            // Inside the do-while, continue jumps to the line != null check, so
                            // reading goes on even though this cue is discarded.
                            if (spriteSnapshot == null || getCues(spriteSnapshot) == null) {
                                continue;
                            }
                            getCues(spriteSnapshot).add(spriteCue);
                        }
                    }
                } while (line != null);
            } catch (IOException | NumberFormatException e) {
                // Cues added before the failure stay in the list.
                LiteavLog.e(tag, StringDecoder._se_v1("").intern(), e);
            } finally {
                // Closing the reader also closes the wrapped URL stream; close errors are ignored.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    /**
     * 线程任务，根据图标地址集合获取图标bitmap
     */
    public static final class ImageLoadTask implements Runnable {

        private WeakReference<SpriteThumbnailImpl> spriteSnapshotWeakReference;
        private String vttUrl;
        private String imageUrl;

        /**
         * 初始化ImageLoadTask任务
         *
         * @param spriteSnapshot SpriteThumbnailImpl对象
         * @param vttUrl         vtt(webVtt) url
         * @param imageUrl       图标url
         */
        public ImageLoadTask(SpriteThumbnailImpl spriteSnapshot, String vttUrl, String imageUrl) {
            spriteSnapshotWeakReference = new WeakReference<>(spriteSnapshot);
            this.vttUrl = vttUrl;
            this.imageUrl = imageUrl;
        }

        /**
         * 执行加载任务
         */
        @Override
        public void run() {
            // Nothing is downloaded once the instance has been collected.
            SpriteThumbnailImpl spriteSnapshot = spriteSnapshotWeakReference.get();
            if (spriteSnapshotWeakReference == null || spriteSnapshot == null) {
                return;
            }
            InputStream inputStream = null;
            try {
                inputStream = openUrlStream(imageUrl);
                // The decoder is stored under the URL's last path segment, the name that cue
                // imageUrl values are matched against.
                String name = Uri.parse(imageUrl).getLastPathSegment();
                if (getDecoders(spriteSnapshot) != null) {
                    // isShareable true lets the decoder keep a reference to the input data. An
                    // existing decoder under the same name is replaced.
                    getDecoders(spriteSnapshot).put(name, BitmapRegionDecoder.newInstance(inputStream, true));
                }
            } catch (IOException e) {
                // A failed download leaves no decoder for that name, so its cues yield null
                // thumbnails.
                LiteavLog.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }
}
