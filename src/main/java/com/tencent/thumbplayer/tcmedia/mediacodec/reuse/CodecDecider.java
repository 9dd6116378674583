package com.tencent.thumbplayer.tcmedia.mediacodec.reuse;

import android.text.TextUtils;

import com.tencent.thumbplayer.tcmedia.codec.BaseCodec;
import com.tencent.thumbplayer.tcmedia.codec.CodecFormat;

public final class CodecDecider {
    public enum Result {
        REUSABLE,
        REUSABLE_AFTER_RECONFIGURE,
        NOT_REUSABLE
    }

    // A codec can take a format of the same mime type and profile while it is available.
    public static boolean isCompatible(BaseCodec codec, CodecFormat format) {
        return codec.isAvailable() && TextUtils.equals(codec.format.mimeType, format.mimeType)
                && codec.format.profile == format.profile;
    }
}
