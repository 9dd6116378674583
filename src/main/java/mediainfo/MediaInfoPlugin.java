/*
 * Answers two Flutter method-channel calls on background threads: one returns a media file's
 * metadata as a JSON string, the other reports whether a file has a usable audio track.
 * onAttachedToEngine opens the channel and stores the application context in a static field that
 * getMediaInfo later reads, so attachment must come before any metadata request. onMethodCall
 * hands each recognised call to the cached thread pool. The worker (fetchMediaInfo or
 * checkIsAudio) computes the value and posts the reply back to the main looper.
 * onDetachedFromEngine drops the handler and shuts the pool down.
 */
package mediainfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import apkmanager.stringen.v1.StringDecoder;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class MediaInfoPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    public MethodChannel channel;
    /**
     * Static so worker threads can reach it; it stays null until onAttachedToEngine runs, and then
     * the setDataSource call in getMediaInfo fails and is only logged.
     */
    public static Context appContext;
    public String DATA_SOURCE = StringDecoder._se_v1("").intern();
    /**
     * A cached pool starts a new thread whenever all existing ones are busy, so concurrent calls
     * do not queue behind each other.
     */
    public final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Walks the tracks in index order and skips any whose mime is null or lacks the required
     * prefix; the first matching track alone decides the answer. A file with no matching track, or
     * any exception, yields false.
     */
    public final boolean isAudio(String pathToMedia) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(pathToMedia);

            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(StringDecoder._se_v1("").intern());

                if (mime == null || !mime.startsWith(StringDecoder._se_v1("").intern()))
                    continue;

                if (StringDecoder._se_v1("").intern().equals(mime)) {
                    return true;
                }
                // Returning inside the loop means later tracks are never checked once one track
                // has matched the prefix.
                return canDecode(format);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Runs on every exit path, including the early returns inside the loop.
            extractor.release();
        }

        return false;
    }

    /**
     * Folds a thrown exception into null, the same value the retriever returns for an absent key,
     * so callers handle only one failure shape.
     */
    public String extractMetadataSafe(int key, MediaMetadataRetriever retriever) {
        try {
            return retriever.extractMetadata(key);
        } catch (Exception ignored) {
            return null;
        }
    }

    public String getMediaInfo(String mediaPath) {
        // These empty defaults are what gets reported when the file does not exist.
        String mimeType = "",

        author = "",
        mediaDuration = "",
        date = "",
        location = "",
        captureFrameRate = "",

                yHeightDecoded = "",
                rotatedData = "", encodedWidth = "";

        // Stays 0 when the file is missing or when the block below throws before the length is
        // read.
        double size = 0;

        File mediaFile = new File(mediaPath);

        boolean yExists = mediaFile.exists();

        if (yExists) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                // A failure here is only logged; the extractions below still run, and
                // extractMetadataSafe turns their failures into null.
                retriever.setDataSource((appContext), Uri.fromFile(mediaFile));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                author = extractMetadataSafe(MediaMetadataRetriever.METADATA_KEY_AUTHOR, retriever);
                date = extractMetadataSafe(MediaMetadataRetriever.METADATA_KEY_DATE, retriever);
                // Re-formats the date from one pattern into another; if parsing fails, including
                // when date is null, date keeps the raw retriever value.
                try {
                    Date d = new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault()).parse(date);
                    date = new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault()).format(d);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mimeType = extractMetadataSafe(MediaMetadataRetriever.METADATA_KEY_MIMETYPE, retriever);
                location = extractMetadataSafe(MediaMetadataRetriever.METADATA_KEY_LOCATION, retriever);
                captureFrameRate = extractMetadataSafe(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE, retriever);
                mediaDuration = extractMetadataSafe(MediaMetadataRetriever.METADATA_KEY_DURATION, retriever);
                rotatedData = extractMetadataSafe(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, retriever);

                // Dimensions are taken from the first sync frame at or after time 0 when one can
                // be decoded; recycle frees the bitmap's pixels at once because only its size is
                // needed.
                Bitmap videoThumbnail = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_NEXT_SYNC);

                if (videoThumbnail != null) {
                    encodedWidth = String.valueOf(videoThumbnail.getWidth()); // Width of decoded frame
                    yHeightDecoded = String.valueOf(videoThumbnail.getHeight());   // Height of decoded frame
                    videoThumbnail.recycle();
                } else {
                    // Fallback to metadata-based dimensions
                    String rawWidth = extractMetadataSafe(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, retriever);
                    String rawHeight = extractMetadataSafe(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, retriever);

                    // Check for rotation
                    if (rotatedData != null && !rotatedData.isEmpty()) {
                        int rotation = Integer.parseInt(rotatedData);
                        if (rotation == 90 || rotation == 270) {
                            encodedWidth = rawHeight;
                            yHeightDecoded = rawWidth;
                        } else {
                            encodedWidth = rawWidth;
                            yHeightDecoded = rawHeight;
                        }
                    } else {
                        encodedWidth = rawWidth;
                        yHeightDecoded = rawHeight;
                    }
                }

                size = (double) mediaFile.length();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Release failures are caught separately so they cannot escape getMediaInfo.
                try {
                    retriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        // With org.json, putting a null value removes the key, so metadata the retriever lacked is
        // left out of the JSON rather than written as an empty string.
        JSONObject json = new JSONObject();
        try {
            json.put(StringDecoder._se_v1("").intern(), mediaPath);
            json.put(StringDecoder._se_v1("").intern(), mimeType);
            json.put(StringDecoder._se_v1("").intern(), author);
            json.put(StringDecoder._se_v1("").intern(), date);

            json.put(StringDecoder._se_v1("").intern(), encodedWidth);
            json.put(StringDecoder._se_v1("").intern(), yHeightDecoded);

            json.put(StringDecoder._se_v1("").intern(), location);
            json.put(StringDecoder._se_v1("").intern(), captureFrameRate);
            json.put(StringDecoder._se_v1("").intern(), mediaDuration);

            // Size goes in as a number and the existence flag as a boolean; every other value is a
            // string.
            json.put(StringDecoder._se_v1("").intern(), size);
            json.put(StringDecoder._se_v1("").intern(), rotatedData);
            json.put(StringDecoder._se_v1("").intern(), yExists);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    /**
     * Test-creates a decoder for the track's mime, sets a format string to that same mime,
     * configures it with no surface and no crypto, then starts and stops it. It returns true only
     * if every step succeeds.
     */
    public final boolean canDecode(MediaFormat format) {
        try {
            String mimeType = format.getString(MediaFormat.KEY_MIME);
            MediaCodec codec = MediaCodec.createDecoderByType(mimeType);
            format.setString(StringDecoder._se_v1("").intern(), mimeType);
            codec.configure(format, null, null, 0);
            codec.start();
            codec.stop();
            codec.release();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Called on an executor thread; the reply is posted to the main looper because Flutter expects
     * channel results on the platform thread.
     */
    public final void fetchMediaInfo(String path, MethodChannel.Result result) {
        String mediaInfo = getMediaInfo(path);
        new Handler(Looper.getMainLooper()).post(() -> result.success(mediaInfo));
    }

    public final void checkIsAudio(String path, MethodChannel.Result result) {
        boolean isAudioFile = isAudio(path);
        new Handler(Looper.getMainLooper()).post(() -> result.success(isAudioFile));
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), StringDecoder._se_v1("").intern());
        channel.setMethodCallHandler(this);
        appContext = flutterPluginBinding.getApplicationContext();
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Both recognised methods read a path argument and do their work off the main thread; any
        // other method name gets notImplemented.
        if (call.method.equals(StringDecoder._se_v1("").intern())) {
            String path = call.argument(StringDecoder._se_v1("").intern());
            executor.execute(() -> fetchMediaInfo(path, result));
        } else if (call.method.equals(StringDecoder._se_v1("").intern())) {
            String path = call.argument(StringDecoder._se_v1("").intern());
            executor.execute(() -> checkIsAudio(path, result));
        } else {
            result.notImplemented();
        }
    }


    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        if (channel != null) {
            channel.setMethodCallHandler(null);
            channel = null;
        }
        // shutdown lets tasks already running finish but refuses new ones.
        executor.shutdown();
    }
}
