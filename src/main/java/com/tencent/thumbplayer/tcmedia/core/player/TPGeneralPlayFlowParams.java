/*
 * Groups one play's report data into three parts: base media details, buffer configuration, and
 * the times of each step while opening. All fields are public and mutable and start at Java
 * defaults.
 */
package com.tencent.thumbplayer.tcmedia.core.player;

// What the core reports about one play: the media, its buffer settings and the times of each opening step.
public class TPGeneralPlayFlowParams {
    /**
     * Media details: duration, container, codec formats, video bitrate, frame rate and size, and
     * the decoder, renderer and demuxer types.
     */
    public static class PlayerBaseMediaParams {
        public long mDurationMs;
        public String mFormatContainer;
        public int mHlsSourceType;
        public int mVideoEncodeFormat;
        public int mAudioEncodeFormat;
        public int mSubtitleEncodeFormat;
        public long mVideoStreamBitrateKbps;
        public float mVideoFrameRate;
        public int mVideoWidth;
        public int mVideoHeight;
        public int mVideoDecoderType;
        public int mAudioDecoderType;
        public int mVideoRenderType;
        public int mAudioRenderType;
        public int mDemuxerType;
    }

    /**
     * Buffer settings in effect for the play: total buffer bounds, buffering time limits, preload
     * length, and the action and speed used to reduce latency.
     */
    public static class PlayerConfigParams {
        public int mBufferType;
        public long mBufferMaxTotalDurationMs;
        public long mBufferMinTotalDurationMs;
        public long mMaxBufferingTimeMs;
        public long mMinBufferingDurationMs;
        public long mMinBufferingTimeMs;
        public long mPreloadTotalDurationMs;
        public int mReduceLatencyAction;
        public float mReduceLatencyPlaySpeed;
    }

    /**
     * Timestamps in milliseconds for each opening step, from the core API prepare call to the
     * first rendered audio and video frames; a 0 means that step's time was not recorded.
     */
    public static class PlayerGeneralTrackingParams {
        public long mCoreApiPrepareTimeMs;
        public long mCoreSchedulingThreadPrepareTimeMs;
        public long mCoreSchedulingThreadOnPreparedTimeMs;
        public long mDemuxerThreadPrepareTimeMs;
        public long mDemuxerThreadOnPreparedTimeMs;
        public long mDemuxerOpenFileSTimeMs;
        public long mDemuxerOpenFileETimeMs;
        public long mInitFirstClipPositionETimeMs;
        public long mVideoDecoderOpenedTimeMs;
        public long mAudioDecoderOpenedTimeMs;
        public long mFirstVideoPacketReadETimeMs;
        public long mFirstAudioPacketReadETimeMs;
        public long mFirstVideoFrameRenderETimeMs;
        public long mFirstAudioFrameRenderETimeMs;
    }

    /**
     * All three parts are created with the object, so they are non-null unless a caller reassigns
     * these public fields.
     */
    public PlayerBaseMediaParams mPlayerBaseMediaParams = new PlayerBaseMediaParams();
    public PlayerConfigParams mPlayerConfigParams = new PlayerConfigParams();
    public PlayerGeneralTrackingParams mPlayerGeneralTrackingParams = new PlayerGeneralTrackingParams();
}
