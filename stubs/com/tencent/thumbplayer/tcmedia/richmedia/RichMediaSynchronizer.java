// Stand-in for the player SDK's native rich-media synchroniser: keeps the position it is
// told of, its volume, and the provider of the player's position.
package com.tencent.thumbplayer.tcmedia.richmedia;

import com.tencent.thumbplayer.tcmedia.api.richmedia.ITPRichMediaSynchronizer;

public class RichMediaSynchronizer implements ITPRichMediaSynchronizer {
    public interface PositionProvider {
        long getPosition(ITPRichMediaSynchronizer synchronizer);
    }

    private PositionProvider positionProvider;
    private long seekPositionMs;
    private float volume = 1f;

    public void setPositionProvider(PositionProvider provider) {
        this.positionProvider = provider;
    }

    public void seek(int positionMs) {
        this.seekPositionMs = positionMs;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }
}
