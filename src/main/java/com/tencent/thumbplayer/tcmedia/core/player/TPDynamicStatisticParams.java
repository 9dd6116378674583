/*
 * Fields are public and start at 0, so a figure the core has not filled in reads as 0, not as
 * unknown.
 */
package com.tencent.thumbplayer.tcmedia.core.player;

// Running decode and buffer figures of the core.
public class TPDynamicStatisticParams {
    public long mAudioBufferedDurationMs;
    public long mVideoBufferedDurationMs;
    public long mAvgVideoDecodeCostTimeMs;
    public long mMaxVideoDecodeCostTimeMs;
    public long mMinVideoDecodeCostTimeMs;
    public long mAvgVideoGopSize;
    public long mMaxVideoGopSize;
    public long mMinVideoGopSize;
    public long mAvgVideoStreamBitrate;
    public long mMaxVideoStreamBitrate;
    public long mMinVideoStreamBitrate;
    public long mVideoDecodeFrameCount;
    public long mVideoRenderFrameCount;
}
