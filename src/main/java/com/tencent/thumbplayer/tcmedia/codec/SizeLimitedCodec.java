/*
 * A pooled codec whose reuse decision adds size limits, inherited from BaseCodec, to the
 * CodecDecider compatibility check. classify yields one of three results, and isAvailable accepts
 * only a stored format whose bitDepth is 0.
 */
package com.tencent.thumbplayer.tcmedia.codec;

import android.media.MediaCodec;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.thumbplayer.tcmedia.mediacodec.reuse.CodecDecider;
import com.tencent.thumbplayer.tcmedia.mediacodec.reuse.CodecDecider.Result;
import com.tencent.thumbplayer.tcmedia.common.log.CodecUtils;

public final class SizeLimitedCodec extends BaseCodec {
    public SizeLimitedCodec(MediaCodec codec, CodecFormat codecFormat) {
        super(codec, codecFormat);
    }

    // Reusable only when the new format fits the size limits; different buffers need a reconfiguration.
    @Override
    public final Result classify(CodecFormat newFormat) {
        if (CodecDecider.isCompatible(this, newFormat)) {
            // With limits of 1920x1088, a 1920x1080 format passes and a 3840x2160 one returns
            // NOT_REUSABLE; a width or height of -1 from a missing key also passes.
            if (newFormat.width <= sizeLimits.maxWidth
                    && newFormat.height <= sizeLimits.maxHeight
                    && CodecUtils.computeCount(this, newFormat) <= sizeLimits.maxCount) {
                // Matching codec-specific data allows use as is; any difference requires a
                // reconfigure first.
                if (newFormat.sameBuffers(this.format)) return Result.REUSABLE;
                return Result.REUSABLE_AFTER_RECONFIGURE;
            }
        }
        return Result.NOT_REUSABLE;
    }

    @Override
    public final boolean isAvailable() {
        // fromFormat stores -1 when the bit depth key is missing, so only a format that reads 0 or
        // never had bitDepth set passes.
        return super.isAvailable() && codecApi != null && format.bitDepth == 0;
    }

    @Override
    public final String toString() {
        return new StringBuilder(StringDecoder._se_v1("").intern()).append(hashCode()).append(']').toString();
    }
}
