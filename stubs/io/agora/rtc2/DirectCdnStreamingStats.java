// Stand-in for the Agora RTC SDK: statistics of a direct CDN push.
package io.agora.rtc2;

public class DirectCdnStreamingStats {
}
