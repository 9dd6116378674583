// Stand-in for the Agora RTC SDK: what a direct CDN push publishes.
package io.agora.rtc2;

public class DirectCdnStreamingMediaOptions {
    public Boolean publishCameraTrack;
    public Boolean publishMicrophoneTrack;
}
