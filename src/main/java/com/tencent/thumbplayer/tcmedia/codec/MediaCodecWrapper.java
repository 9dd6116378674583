/*
 * Adapts a plain MediaCodec to CodecApi by forwarding lifecycle and buffer calls directly to it.
 * start, flush, stop, release and setOutputSurface each log before and after the codec call, so a
 * missing second line shows the call threw. A static counter shared by all instances rises on
 * construction and falls on release, and its value is logged each time. setListener and reset only
 * log a warning, onIdle does nothing, and getState always reports NOT_REUSABLE, so this wrapper
 * never takes part in reuse.
 */
package com.tencent.thumbplayer.tcmedia.codec;

import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.thumbplayer.tcmedia.mediacodec.callback.Callback;
import com.tencent.thumbplayer.tcmedia.mediacodec.reuse.CodecDecider;
import com.tencent.thumbplayer.tcmedia.common.log.Logger2;

import java.util.concurrent.atomic.AtomicInteger;

public final class MediaCodecWrapper implements CodecApi {
    private final MediaCodec codec;
    /**
     * AtomicInteger keeps the count exact when wrappers are created and released on different
     * threads; it only drops in release, so a wrapper that is never released keeps it raised, and
     * releasing twice lowers it twice.
     */
    private static AtomicInteger instanceCounter = new AtomicInteger(0);

    public MediaCodecWrapper(MediaCodec codec) {
        this.codec = codec;

        String instanceCounterStr = new StringBuilder(StringDecoder._se_v1("").intern()).append(instanceCounter.incrementAndGet()).toString();
        Logger2.logInfo(StringDecoder._se_v1("").intern(), instanceCounterStr);
    }

    @Override
    public final void start() {
        Logger2.logInfo(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // MediaCodec requires configure, which is forwarded without logging, before start.
        codec.start();
        Logger2.logInfo(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    @Override
    public final void flush() {
        Logger2.logInfo(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        codec.flush();
        Logger2.logInfo(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    @Override
    public final void stop() {
        Logger2.logInfo(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        codec.stop();
        Logger2.logInfo(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    @Override
    public final void release() {
        Logger2.logInfo(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        codec.release();
        Logger2.logInfo(StringDecoder._se_v1("").intern(), new StringBuilder(StringDecoder._se_v1("").intern()).append(instanceCounter.decrementAndGet()).toString());
    }

    @Override
    public final void setOutputSurface(Surface surface) {
        String surfaceLogStr = StringDecoder._se_v1("").intern() + surface;
        Logger2.logInfo(StringDecoder._se_v1("").intern(), surfaceLogStr);
        codec.setOutputSurface(surface);
        Logger2.logInfo(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    @Override
    public final void setListener(final Callback listener) {
        // The listener is ignored and no callback is registered, so callers must poll through
        // dequeueInput and dequeueOutput.
        Logger2.logWarn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    @Override
    public final void reset() {
        // The underlying codec is not reset; its state is unchanged.
        Logger2.logWarn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    @Override
    public final void onIdle() {
    }

    @Override
    public final MediaCodec getCodec() {
        return codec;
    }

    @Override
    public final int dequeueInput(long timeoutUs) {
        // Results pass through unchanged, including negative MediaCodec codes such as
        // INFO_TRY_AGAIN_LATER when the timeout expires.
        return codec.dequeueInputBuffer(timeoutUs);
    }

    @Override
    public final int dequeueOutput(MediaCodec.BufferInfo info, long timeoutUs) {
        return codec.dequeueOutputBuffer(info, timeoutUs);
    }

    @Override
    public final void queueInput(int index, int offset, int size, long time, int flags) {
        codec.queueInputBuffer(index, offset, size, time, flags);
    }

    @Override
    public final void releaseOutput(int index, boolean render) {
        // With render true the buffer goes to the configured surface; with false it is simply
        // returned to the codec.
        codec.releaseOutputBuffer(index, render);
    }

    @Override
    public final void configure(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
        codec.configure(format, surface, crypto, flags);
    }

    @Override
    public final CodecDecider.Result getState(CodecFormat codecFormat) {
        Logger2.logWarn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // Ignores the argument, so a pool never reuses this wrapper.
        return CodecDecider.Result.NOT_REUSABLE;
    }
}
