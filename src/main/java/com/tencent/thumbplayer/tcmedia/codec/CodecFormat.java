/*
 * Captures the decoder-relevant properties of a track from an Android MediaFormat, plus its
 * codec-specific data buffers, so that formats can be compared when deciding whether a codec can
 * be reused. fromFormat fills a new instance, and isSupportedMime decides which group of fields it
 * reads: bit depth, size and crop offsets when the mime is supported, or a key frame count
 * otherwise. isSupportedMime caches its answer after the first call. sameBuffers compares the
 * buffer lists entry by entry, and logBuffers writes them to the debug log.
 */
package com.tencent.thumbplayer.tcmedia.codec;

import android.media.MediaFormat;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.thumbplayer.tcmedia.common.log.CodecUtils;
import com.tencent.thumbplayer.tcmedia.common.log.Logger2;

import java.util.ArrayList;
import java.util.Arrays;

public final class CodecFormat {
    public final String mimeType;
    public int bitDepth;
    public int profile;
    /**
     * Width, height, crop offsets and color format start at -1, the same value getInteger returns
     * for a missing key, so "never read" and "absent" look alike; bitDepth, profile and
     * keyFrameCount start at 0 instead.
     */
    public int width = -1;
    public int height = -1;
    public int cropLeft = -1;
    public int cropTop = -1;
    public int colorFormat = -1;
    public int keyFrameCount;
    /**
     * Starts empty; fromFormat replaces the whole list with the one CodecUtils returns.
     */
    public ArrayList<byte[]> csdBuffers = new ArrayList<>();
    /**
     * Cache for isSupportedMime; because mimeType is final, the cached answer stays valid for the
     * object's lifetime.
     */
    private boolean checked;
    private boolean supported;

    public CodecFormat(String mimeType) {
        this.mimeType = mimeType;
    }

    // Reads an integer value, or -1 when the key is missing.
    public static int getInteger(MediaFormat type, String name) {
        return getIntegerOrDefault(type, name, -1);
    }

    // Convenience wrapper for getting integer value and specifying default value in one line.
    public static int getIntegerOrDefault(MediaFormat type, String name, int defaultValue) {
        // The containsKey check comes first because MediaFormat.getInteger throws for a missing
        // key rather than returning a default.
        if (type.containsKey(name)) return type.getInteger(name);
        return defaultValue;
    }

    // Creating from MediaFormat accessible format
    public static CodecFormat fromFormat(MediaFormat mediaFormat) {
        // The mime is read outside the try, so an exception here reaches the caller instead of
        // being logged.
        String mimeType = mediaFormat.getString(StringDecoder._se_v1("").intern());
        CodecFormat codecFormat = new CodecFormat(mimeType);

        // If any read throws, fields already set keep their values and later ones keep their
        // defaults; the error is logged and the partly filled object is still returned.
        try {
            codecFormat.profile = getInteger(mediaFormat, StringDecoder._se_v1("").intern());
            codecFormat.colorFormat = getInteger(mediaFormat, StringDecoder._se_v1("").intern());
            codecFormat.csdBuffers = CodecUtils.getCsdBuffers(mediaFormat);
            if (codecFormat.isSupportedMime()) {
                codecFormat.bitDepth = getInteger(mediaFormat, StringDecoder._se_v1("").intern());
                codecFormat.width = getInteger(mediaFormat, StringDecoder._se_v1("").intern());
                codecFormat.height = getInteger(mediaFormat, StringDecoder._se_v1("").intern());
                codecFormat.cropLeft = getInteger(mediaFormat, StringDecoder._se_v1("").intern());
                codecFormat.cropTop = getInteger(mediaFormat, StringDecoder._se_v1("").intern());
            } else {
                // In this branch width, height and crop offsets stay at -1 and bitDepth stays 0.
                codecFormat.keyFrameCount = getInteger(mediaFormat, StringDecoder._se_v1("").intern());
            }
        } catch (Throwable e) {
            Logger2.logErrorThrowable(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
        }

        return codecFormat;
    }

    private static String describeBuffer(String prefix, byte[] buffer) {
        StringBuilder builder = new StringBuilder(prefix);
        builder.append(StringDecoder._se_v1("").intern());
        builder.append(buffer.length);
        builder.append(StringDecoder._se_v1("").intern());

        // Caps output at 20 values: a 300-byte buffer logs its length 300 but only its first 20
        // bytes, with a separator only before entries after the first.
        int limit = Math.min(buffer.length, 20);

        for (int i = 0; i < limit; ++i) {
            if (i != 0) builder.append(StringDecoder._se_v1("").intern());

            builder.append(buffer[i]);
        }

        builder.append(StringDecoder._se_v1("").intern());

        return builder.toString();
    }

    public static void logBuffers(ArrayList<byte[]> buffers) {
        // Returns before any string building when there is nothing to log or logging is off.
        if (buffers == null || !Logger2.isEnabled()) return;

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < buffers.size(); i++) {
            // Names come from CodecUtils.csdNames by position, so the list must have no more
            // entries than that array.
            builder.append(describeBuffer(CodecUtils.csdNames[i], buffers.get(i)));
            builder.append(StringDecoder._se_v1("").intern());
        }

        String message = new StringBuilder(StringDecoder._se_v1("").intern()).append(buffers.size()).append(StringDecoder._se_v1("").intern()).append(builder.toString()).toString();
        Logger2.logDebug(StringDecoder._se_v1("").intern(), message);
    }

    // Check that the format is supported.
    public final boolean isSupportedMime() {
        if (!checked) {
            checked = true;
            supported = CodecUtils.isSupportedMime(mimeType);
        }
        return supported;
    }

    // Compare buffers of given format with ours
    public final boolean sameBuffers(CodecFormat codecFormat) {
        // Checking sizes first lets the loop index both lists safely; Arrays.equals compares
        // contents, so equal bytes in distinct arrays match.
        if (csdBuffers.size() != codecFormat.csdBuffers.size()) {
            return false;
        }
        for (int i = 0; i < csdBuffers.size(); ++i) {
            if (!Arrays.equals(csdBuffers.get(i), codecFormat.csdBuffers.get(i))) {
                return false;
            }
        }
        return true;
    }
}
