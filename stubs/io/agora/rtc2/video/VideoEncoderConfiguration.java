// Stand-in for the Agora RTC SDK: the video encoder's settings.
package io.agora.rtc2.video;

public class VideoEncoderConfiguration {
    public static final int STANDARD_BITRATE = 0;

    /**
     * The SDK's enums hold more values (other frame rates, fixed landscape, auto mirroring); these
     * list only what the code names.
     */
    public enum FRAME_RATE { FRAME_RATE_FPS_15, FRAME_RATE_FPS_24, FRAME_RATE_FPS_30 }

    public enum ORIENTATION_MODE { ORIENTATION_MODE_ADAPTIVE, ORIENTATION_MODE_FIXED_PORTRAIT }

    public enum MIRROR_MODE_TYPE { MIRROR_MODE_ENABLED, MIRROR_MODE_DISABLED }

    public static class VideoDimensions {
        public int width;
        public int height;

        public VideoDimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public VideoDimensions dimensions;
    public FRAME_RATE frameRate;
    public int bitrate;
    public ORIENTATION_MODE orientationMode;
    public MIRROR_MODE_TYPE mirrorMode = MIRROR_MODE_TYPE.MIRROR_MODE_DISABLED;

    public VideoEncoderConfiguration(VideoDimensions dimensions, FRAME_RATE frameRate, int bitrate, ORIENTATION_MODE orientationMode) {
        this.dimensions = dimensions;
        this.frameRate = frameRate;
        this.bitrate = bitrate;
        this.orientationMode = orientationMode;
    }

    public VideoEncoderConfiguration(VideoDimensions dimensions, FRAME_RATE frameRate, int bitrate, ORIENTATION_MODE orientationMode, MIRROR_MODE_TYPE mirrorMode) {
        this(dimensions, frameRate, bitrate, orientationMode);
        this.mirrorMode = mirrorMode;
    }
}
