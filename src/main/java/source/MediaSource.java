package source;

import app.media2.MediaType;

import java.nio.ByteBuffer;

/** A source of encoded media samples, read track by track. */
public interface MediaSource {

    void selectTrack(MediaType type);

    boolean canRead(MediaType type);

    void readSample(SampleBuffer buffer);

    void initialize();

    void release();

    /** One encoded sample: the data, its time and whether it is a key frame. */
    class SampleBuffer {
        public ByteBuffer data;
        public long presentationTimeUs;
        public boolean keyFrame;
    }
}
