// Stand-in for the live player SDK: the live player's interface.
package com.tencent.live2;

import com.tencent.rtmp.ui.TXCloudVideoView;

public abstract class V2TXLivePlayer {
    public abstract int setRenderView(TXCloudVideoView view);

    public abstract int setRenderFillMode(V2TXLiveDef.V2TXLiveFillMode mode);

    public abstract int setRenderRotation(V2TXLiveDef.V2TXLiveRotation rotation);

    public abstract int setCacheParams(float minTime, float maxTime);

    public abstract void setObserver(V2TXLivePlayerObserver observer);

    public abstract int startLivePlay(String url);

    public abstract int stopPlay();

    public abstract int pauseAudio();

    public abstract int pauseVideo();

    public abstract int resumeAudio();

    public abstract int resumeVideo();
}
