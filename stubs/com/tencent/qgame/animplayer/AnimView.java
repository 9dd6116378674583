// Stand-in for the VAP animation player's view. It has no video decoder: it checks the file, reports
// the start, keeps the playing state and draws nothing; stopPlay ends the playback.
package com.tencent.qgame.animplayer;

import android.content.Context;
import android.widget.FrameLayout;

import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.tencent.qgame.animplayer.util.ScaleType;

import java.io.File;

public class AnimView extends FrameLayout {
    private ScaleType scaleType = ScaleType.FIT_XY;
    private IAnimListener listener;
    private boolean playing;

    public AnimView(Context context) {
        super(context);
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setAnimListener(IAnimListener listener) {
        this.listener = listener;
    }

    public void startPlay(File file) {
        if (file == null || !file.isFile()) {
            if (listener != null) {
                listener.onFailed(10007, "file not found");
            }
            return;
        }
        AnimConfig config = new AnimConfig();
        if (listener != null && !listener.onVideoConfigReady(config)) {
            return;
        }
        playing = true;
        if (listener != null) {
            listener.onVideoStart();
        }
    }

    public void stopPlay() {
        if (!playing) {
            return;
        }
        playing = false;
        if (listener != null) {
            listener.onVideoDestroy();
        }
    }
}
