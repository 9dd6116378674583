// Stand-in for the VAP animation player's view. It has no video decoder and draws nothing: it reads
// the MP4 file's duration from its own header (the movie header box `mvhd`: time scale and duration),
// reports the start, and after that duration times the loop count reports the end (onVideoComplete,
// then onVideoDestroy).
// A file with no such header is refused through onFailed; stopPlay cancels the pending end.
package com.tencent.qgame.animplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.tencent.qgame.animplayer.util.ScaleType;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class AnimView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable end = this::endPlay;
    private ScaleType scaleType = ScaleType.FIT_XY;
    private IAnimListener listener;
    private boolean playing;
    private int loops = 1;

    public AnimView(Context context) {
        super(context);
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setLoop(int loops) {
        this.loops = loops;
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
        long durationMs;
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            durationMs = movieDurationMs(in, 0, in.length());
        } catch (IOException e) {
            durationMs = -1;
        }
        if (durationMs < 0) {
            if (listener != null) {
                listener.onFailed(10003, "no mp4 movie header");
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
        handler.removeCallbacks(end);
        handler.postDelayed(end, durationMs * Math.max(loops, 1));
    }

    public void stopPlay() {
        handler.removeCallbacks(end);
        if (!playing) {
            return;
        }
        playing = false;
        if (listener != null) {
            listener.onVideoDestroy();
        }
    }

    private void endPlay() {
        playing = false;
        IAnimListener ended = listener;
        if (ended != null) {
            ended.onVideoComplete();
            ended.onVideoDestroy();
        }
    }

    /** Walks the boxes in [start, end) and into `moov`; the `mvhd` duration in ms, or -1. */
    private static long movieDurationMs(RandomAccessFile in, long start, long end) throws IOException {
        long at = start;
        while (at + 8 <= end) {
            in.seek(at);
            long size = in.readInt() & 0xFFFFFFFFL;
            int type = in.readInt();
            int header = 8;
            if (size == 1) {
                size = in.readLong();
                header = 16;
            } else if (size == 0) {
                size = end - at;
            }
            if (size < header || at + size > end) {
                return -1;
            }
            if (type == 0x6D6F6F76) { // moov
                return movieDurationMs(in, at + header, at + size);
            }
            if (type == 0x6D766864) { // mvhd
                int version = in.readUnsignedByte();
                in.skipBytes(3 + (version == 1 ? 16 : 8));
                long timeScale = in.readInt() & 0xFFFFFFFFL;
                long duration = version == 1 ? in.readLong() : in.readInt() & 0xFFFFFFFFL;
                return timeScale == 0 ? -1 : duration * 1000 / timeScale;
            }
            at += size;
        }
        return -1;
    }
}
