/*
 * A track whose clips play one after another; its timeline length is the sum of the clips'
 * original durations, e.g. clips of 3000 and 1500 ms give 4500.
 */
package com.tencent.thumbplayer.tcmedia.xml;

import com.tencent.thumbplayer.tcmedia.api.composition.ITPMediaAsset;
import com.tencent.thumbplayer.tcmedia.api.composition.ITPMediaAssetExtraParam;
import com.tencent.thumbplayer.tcmedia.api.composition.ITPMediaTrack;
import com.tencent.thumbplayer.tcmedia.api.composition.ITPMediaTrackClip;

import java.util.ArrayList;
import java.util.List;

// A track: clips played one after another. Media types: 1 audio/video, 2 video, 3 audio.
public class TrackListAsset implements ITPMediaTrack, ITPMediaAsset {
    private final int trackId;
    private final int mediaType;
    private final List<ITPMediaTrackClip> clips;

    public TrackListAsset(int trackId, int mediaType, List<ITPMediaTrackClip> clips) {
        this.trackId = trackId;
        this.mediaType = mediaType;
        // Copied on construction, so changes to the caller's list afterwards have no effect.
        this.clips = new ArrayList<>(clips);
    }

    @Override
    public List<ITPMediaTrackClip> getAllTrackClips() {
        // Returns the internal list itself, so changes made through it alter this track and its
        // duration.
        return clips;
    }

    @Override
    public int getMediaType() {
        return mediaType;
    }

    @Override
    public int getTrackId() {
        return trackId;
    }

    @Override
    public long getTimelineDurationMs() {
        long duration = 0;
        // Clip start positions are not used here; a gap adds length only when given as a blank
        // clip.
        for (ITPMediaTrackClip clip : clips) {
            duration += clip.getOriginalDurationMs();
        }
        return duration;
    }

    @Override
    public ITPMediaAssetExtraParam getExtraParam() {
        return null;
    }
}
