// Stand-in for the Agora RTC SDK: an observer of raw video frames.
package io.agora.rtc2.video;

public interface IVideoFrameObserver {
}
