/*
 * A composition is itself an asset and lists its tracks three ways: all audio and video tracks
 * together, only the video tracks, or only the audio tracks.
 */
package com.tencent.thumbplayer.tcmedia.api.composition;

import java.util.List;

public interface ITPMediaComposition extends ITPMediaAsset {
    List<ITPMediaTrack> getAllAVTracks();

    List<ITPMediaTrack> getAllVideoTracks();

    List<ITPMediaTrack> getAllAudioTracks();
}
