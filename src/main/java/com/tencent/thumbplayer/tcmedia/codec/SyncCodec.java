package com.tencent.thumbplayer.tcmedia.codec;

import android.media.MediaCodec;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.thumbplayer.tcmedia.mediacodec.reuse.CodecDecider;
import com.tencent.thumbplayer.tcmedia.mediacodec.reuse.CodecDecider.Result;

public final class SyncCodec extends BaseCodec {
    public SyncCodec(MediaCodec codec, CodecFormat codecFormat) {
        super(codec, codecFormat);
    }

    @Override
    public final Result classify(CodecFormat newFormat) {
        // There are no size or buffer checks, so a compatible format with different codec-specific
        // data is still REUSABLE and never needs reconfiguring.
        if (CodecDecider.isCompatible(this, newFormat)) return Result.REUSABLE;
        return Result.NOT_REUSABLE;
    }

    @Override
    public final String toString() {
        return new StringBuilder(StringDecoder._se_v1("").intern()).append(hashCode()).append(']').toString();
    }
}
