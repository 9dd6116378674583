/*
 * Holds a copy of the tracks and two offsets, and answers each type query by filtering that copy
 * on media type: 1 for audio/video, 2 for video, 3 for audio. Each query builds a new list in the
 * original order, so callers may change the result without touching this composition.
 */
package com.tencent.thumbplayer.tcmedia.xml;

import com.tencent.thumbplayer.tcmedia.api.composition.ITPMediaAssetExtraParam;
import com.tencent.thumbplayer.tcmedia.api.composition.ITPMediaComposition;
import com.tencent.thumbplayer.tcmedia.api.composition.ITPMediaTrack;

import java.util.ArrayList;
import java.util.List;

// A composition of tracks, with the offsets at which its video and audio tracks begin.
public class CompositionOffsets implements ITPMediaComposition {
    private final List<ITPMediaTrack> tracks;
    private final long videoOffset;
    private final long audioOffset;

    public CompositionOffsets(List<ITPMediaTrack> tracks, long videoOffset, long audioOffset) {
        // Copied so later changes to the caller's list do not show here; a null list makes the
        // constructor throw.
        this.tracks = new ArrayList<>(tracks);
        this.videoOffset = videoOffset;
        this.audioOffset = audioOffset;
    }

    private List<ITPMediaTrack> tracksOf(int mediaType) {
        List<ITPMediaTrack> result = new ArrayList<>();
        for (ITPMediaTrack track : tracks) {
            // Tracks of any other media type are returned by none of the three queries.
            if (track.getMediaType() == mediaType) result.add(track);
        }
        return result;
    }

    @Override
    public List<ITPMediaTrack> getAllAVTracks() {
        return tracksOf(1);
    }

    @Override
    public List<ITPMediaTrack> getAllVideoTracks() {
        return tracksOf(2);
    }

    @Override
    public List<ITPMediaTrack> getAllAudioTracks() {
        return tracksOf(3);
    }

    public long getVideoOffset() {
        return videoOffset;
    }

    public long getAudioOffset() {
        return audioOffset;
    }

    @Override
    public ITPMediaAssetExtraParam getExtraParam() {
        return null;
    }
}
