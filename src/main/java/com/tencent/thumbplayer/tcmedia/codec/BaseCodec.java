/*
 * Wraps a MediaCodec for pooling. The size limits are taken from the first format, checkReuse asks
 * the subclass's classify whether a new format fits and adopts it unless the answer is
 * NOT_REUSABLE, and onReuseFailed counts failures until shouldEvict reports true. recycle marks
 * the codec unavailable and releases it, after which isAvailable returns false.
 */
package com.tencent.thumbplayer.tcmedia.codec;

import android.media.MediaCodec;

import com.tencent.thumbplayer.tcmedia.common.log.CodecUtils;
import com.tencent.thumbplayer.tcmedia.mediacodec.callback.Callback;
import com.tencent.thumbplayer.tcmedia.mediacodec.reuse.CodecDecider;

// A decoder kept in the pools for reuse with a later format.
public abstract class BaseCodec {
    /**
     * Three failures with no successful checkReuse between them make shouldEvict true, because
     * each successful checkReuse resets the count to 0.
     */
    private static final int MAX_FAILED_REUSES = 3;

    public static final class SizeLimits {
        public int maxWidth;
        public int maxHeight;
        public int maxCount;
    }

    /**
     * The limits are fixed at construction from the first format; checkReuse replaces format but
     * leaves them unchanged. For 1920x1080 the limits are 1920 and 1080, and maxCount =
     * ((1920+15)/16) * ((1080+15)/16) = 120 * 68 = 8160 macroblocks.
     */
    public final SizeLimits sizeLimits = new SizeLimits();
    public final CodecApi codecApi;
    public CodecFormat format;
    public boolean reuseDisabled;
    private int failedReuses;
    private Callback callback;

    public BaseCodec(MediaCodec codec, CodecFormat codecFormat) {
        // A null codec is accepted and leaves codecApi null, which getCodecName and recycle both
        // check for. codecFormat must not be null, because its fields are read just below.
        this.codecApi = codec == null ? null : new MediaCodecWrapper(codec);
        this.format = codecFormat;
        sizeLimits.maxWidth = codecFormat.width;
        sizeLimits.maxHeight = codecFormat.height;
        sizeLimits.maxCount = CodecUtils.computeCount(this, codecFormat);
    }

    public abstract CodecDecider.Result classify(CodecFormat newFormat);

    public boolean isAvailable() {
        return !reuseDisabled;
    }

    // Classifies the new format and, when the codec can take it, adopts it.
    public final CodecDecider.Result checkReuse(CodecFormat newFormat) {
        CodecDecider.Result result = classify(newFormat);
        // Any result other than NOT_REUSABLE counts as a reuse: the new format becomes current and
        // the failure count starts over.
        if (result != CodecDecider.Result.NOT_REUSABLE) {
            format = newFormat;
            failedReuses = 0;
        }
        return result;
    }

    public final void onReuseFailed() {
        failedReuses++;
    }

    public final boolean shouldEvict() {
        return failedReuses >= MAX_FAILED_REUSES;
    }

    public final String getCodecName() {
        // Returns null instead of throwing when the codec was built without a MediaCodec.
        return codecApi == null ? null : codecApi.getCodec().getName();
    }

    public final void recycle() {
        // The flag is set before the null check, so the codec counts as unavailable even when
        // there was no codec to release.
        reuseDisabled = true;
        if (codecApi != null) codecApi.release();
    }

    public final Callback getCallback() {
        return callback;
    }
}
