/*
 * Makes sure a MediaFormat for one audio or video track carries all the keys a consumer needs, and
 * fills in any gaps by decoding. If the given format is incomplete, findFormat selects the track,
 * starts a decoder, and repeatedly calls pollFormat. Each poll either reads the decoder's output
 * format through dequeueFormat or pushes one more sample in through feedInput. The source's read
 * position is consumed by this probing, so it is released and initialised again before the
 * decoder-reported format is returned.
 */
package com.example.media;

import android.media.MediaCodec;
import android.media.MediaFormat;

import apkmanager.stringen.v1.StringDecoder;

import source.MediaSource;

import java.io.IOException;

import app.media2.MediaType;

public class CodecFormatResolver {

    public MediaFormat resolveFormat(MediaSource mediaSource, MediaType mediaType, MediaFormat format) {
        if (isComplete(mediaType, format)) {
            return format;
        }
        // The decoder's output format replaces the given one entirely, so it is checked again
        // against the same key set.
        MediaFormat solvedFormat = findFormat(mediaSource, mediaType, format);
        if (!isComplete(mediaType, solvedFormat)) {
            // The message records, for each required key, whether the decoded format has it. There
            // is one common key, plus three more for audio or two more for video.
            String error = StringDecoder._se_v1("").intern()
                    + StringDecoder._se_v1("").intern() + solvedFormat.containsKey(StringDecoder._se_v1("").intern());
            if (mediaType == MediaType.AUDIO) {
                error += StringDecoder._se_v1("").intern() + solvedFormat.containsKey(StringDecoder._se_v1("").intern())
                        + StringDecoder._se_v1("").intern() + solvedFormat.containsKey(StringDecoder._se_v1("").intern())
                        + StringDecoder._se_v1("").intern() + solvedFormat.containsKey(StringDecoder._se_v1("").intern());
            } else if (mediaType == MediaType.VIDEO) {
                error += StringDecoder._se_v1("").intern() + solvedFormat.containsKey(StringDecoder._se_v1("").intern())
                        + StringDecoder._se_v1("").intern() + solvedFormat.containsKey(StringDecoder._se_v1("").intern());
            }
            throw new RuntimeException(error);
        }
        return solvedFormat;
    }

    public final MediaFormat findFormat(MediaSource mediaSource, MediaType mediaType, MediaFormat format) {
        mediaSource.selectTrack(mediaType);

        MediaCodec decoder;
        try {
            // The decoder type comes from a key in the given format. It is configured with no
            // surface and no crypto, and with flags 0, which means decode mode.
            decoder = MediaCodec.createDecoderByType(format.getString(StringDecoder._se_v1("").intern()));
            decoder.configure(format, null, null, 0);
        } catch (IOException e) {
            throw new RuntimeException(StringDecoder._se_v1("").intern(), e);
        }
        decoder.start();

        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        MediaSource.SampleBuffer buffer = new MediaSource.SampleBuffer();
        MediaFormat result = null;
        // Feed samples until the decoder reports its output format
        while (result == null) {
            result = pollFormat(mediaType, mediaSource, buffer, decoder, info);
        }
        decoder.stop();
        decoder.release();

        mediaSource.release();
        mediaSource.initialize();
        return result;
    }

    public final MediaFormat pollFormat(
            MediaType mediaType,
            MediaSource mediaSource,
            MediaSource.SampleBuffer buffer,
            MediaCodec decoder,
            MediaCodec.BufferInfo info
    ) {
        MediaFormat result = dequeueFormat(decoder, info);
        // Input is fed only when no format is ready yet, so at most one sample goes in per
        // iteration.
        if(result == null){
            feedInput(mediaType, mediaSource, buffer, decoder);
        }
        return result;
    }

    public final void feedInput(MediaType mediaType, MediaSource mediaSource, MediaSource.SampleBuffer buffer, MediaCodec decoder) {
        if (!mediaSource.canRead(mediaType)) {
            throw new RuntimeException("");
        }
        // A timeout of 0 makes this non-blocking. If no input buffer is free, the method returns
        // and the next poll tries to drain output first.
        int index = decoder.dequeueInputBuffer(0);
        if (index < 0) return;
        buffer.data = decoder.getInputBuffer(index);

        mediaSource.readSample(buffer);

        // The offset and size come from the buffer after readSample. For example, position 0 and
        // 4096 bytes remaining queues 4096 bytes starting at offset 0.
        decoder.queueInputBuffer(index, buffer.data.position(), buffer.data.remaining(), buffer.presentationTimeUs, buffer.keyFrame ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
    }

    public final MediaFormat dequeueFormat(MediaCodec decoder, MediaCodec.BufferInfo info) {
        MediaFormat result;
        // A timeout of 0 means the call returns at once with either a buffer index or an INFO_
        // constant.
        int index = decoder.dequeueOutputBuffer(info, 0);
        switch (index) {
            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED: {
                result = decoder.getOutputFormat();
                break;
            }
            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED: {
                // A buffers-changed notice carries no format, so the method polls again
                // immediately.
                result = dequeueFormat(decoder, info);
                break;
            }
            case MediaCodec.INFO_TRY_AGAIN_LATER: {
                result = null;
                break;
            }
            default: {
                // A non-negative index is a decoded frame, which is not needed here. It is
                // released without rendering so that the decoder keeps producing output.
                decoder.releaseOutputBuffer(index, false);
                result = null;
                break;
            }
        }
        return result;
    }

    public final boolean isComplete(MediaType mediaType, MediaFormat format) {
        if (mediaType == MediaType.AUDIO) {
            String keyMaxInputSize = StringDecoder._se_v1("").intern();
            if (!format.containsKey(keyMaxInputSize)) {
                // This changes the caller's format: an audio format without this key gets 24
                // written under it before the completeness check runs.
                format.setInteger(keyMaxInputSize, 24);
            }
        }
        switch (mediaType) {
            case VIDEO: {
                return isVideoComplete(format);
            }
            case AUDIO: {
                return isAudioComplete(format);
            }
            default: {
                // Only audio and video are handled; any other media type fails with its name added
                // to the message.
                throw new RuntimeException(StringDecoder._se_v1("").intern() + mediaType);
            }
        }
    }

    public final boolean isVideoComplete(MediaFormat format) {
        return format.containsKey(StringDecoder._se_v1("").intern())
                && format.containsKey(StringDecoder._se_v1("").intern())
                && format.containsKey(StringDecoder._se_v1("").intern());
    }

    public final boolean isAudioComplete(MediaFormat format) {
        return format.containsKey(StringDecoder._se_v1("").intern())
                && format.containsKey(StringDecoder._se_v1("").intern())
                && format.containsKey(StringDecoder._se_v1("").intern())
                && format.containsKey(StringDecoder._se_v1("").intern());
    }

}
