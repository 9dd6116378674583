/*
 * Interface over a decoder that mirrors MediaCodec's own calls: configure, start, flush, stop,
 * reset and release, plus input and output buffer dequeue, queue and release. It also exposes the
 * underlying MediaCodec through getCodec, which BaseCodec uses to read the codec name, and
 * getState rates a CodecFormat with a CodecDecider.Result.
 */
package com.tencent.thumbplayer.tcmedia.codec;

import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import com.tencent.thumbplayer.tcmedia.mediacodec.callback.Callback;
import com.tencent.thumbplayer.tcmedia.mediacodec.reuse.CodecDecider;

public interface CodecApi {
    void start();

    void flush();

    void stop();

    void release();

    void setOutputSurface(Surface surface);

    void setListener(Callback listener);

    void reset();

    void onIdle();

    MediaCodec getCodec();

    int dequeueInput(long timeoutUs);

    int dequeueOutput(MediaCodec.BufferInfo info, long timeoutUs);

    void queueInput(int index, int offset, int size, long time, int flags);

    void releaseOutput(int index, boolean render);

    void configure(MediaFormat format, Surface surface, MediaCrypto crypto, int flags);

    CodecDecider.Result getState(CodecFormat codecFormat);
}
