/*
 * A track of a composition: it has a list of clips, a media type, a track id and a length on the
 * timeline in milliseconds.
 */
package com.tencent.thumbplayer.tcmedia.api.composition;

import java.util.List;

public interface ITPMediaTrack {
    List<ITPMediaTrackClip> getAllTrackClips();

    int getMediaType();

    int getTrackId();

    long getTimelineDurationMs();
}
