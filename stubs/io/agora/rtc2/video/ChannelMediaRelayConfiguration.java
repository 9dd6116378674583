// Stand-in for the Agora RTC SDK: the source and destination channels of a media relay.
package io.agora.rtc2.video;

import java.util.HashMap;
import java.util.Map;

public class ChannelMediaRelayConfiguration {
    private ChannelMediaInfo src;
    private final Map<String, ChannelMediaInfo> dest = new HashMap<>();

    public void setSrcChannelInfo(ChannelMediaInfo info) {
        src = info;
    }

    public void setDestChannelInfo(String channelName, ChannelMediaInfo info) {
        dest.put(channelName, info);
    }

    public ChannelMediaInfo getSrcChannelMediaInfo() {
        return src;
    }

    public Map<String, ChannelMediaInfo> getDestChannelMediaInfos() {
        return dest;
    }
}
