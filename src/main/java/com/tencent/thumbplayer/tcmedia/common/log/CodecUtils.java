package com.tencent.thumbplayer.tcmedia.common.log;

import android.media.MediaFormat;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.thumbplayer.tcmedia.codec.BaseCodec;
import com.tencent.thumbplayer.tcmedia.codec.CodecFormat;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class CodecUtils {
    // Keys of the codec-specific data buffers, in order.
    public static final String[] csdNames = {StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()};

    public static ArrayList<byte[]> getCsdBuffers(MediaFormat format) {
        ArrayList<byte[]> buffers = new ArrayList<>();
        for (String name : csdNames) {
            ByteBuffer buffer = format.containsKey(name) ? format.getByteBuffer(name) : null;
            if (buffer == null) break;
            byte[] bytes = new byte[buffer.remaining()];
            buffer.duplicate().get(bytes);
            buffers.add(bytes);
        }
        return buffers;
    }

    // Video formats are the ones whose codecs are kept for reuse.
    public static boolean isSupportedMime(String mime) {
        return mime != null && mime.startsWith(StringDecoder._se_v1("").intern());
    }

    // Number of 16x16 macroblocks a frame of the format needs.
    public static int computeCount(BaseCodec codec, CodecFormat format) {
        return ((format.width + 15) / 16) * ((format.height + 15) / 16);
    }
}
