// Stand-in for the HTProtect anti-cheat SDK: the options of its initialisation.
package com.netease.htprotect;

import java.util.HashMap;
import java.util.Map;

public class HTProtectConfig {
    int serverType;
    String channel;
    String gameKey;
    final Map<String, String> extraData = new HashMap<>();

    public void setServerType(int serverType) {
        this.serverType = serverType;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setGameKey(String gameKey) {
        this.gameKey = gameKey;
    }

    public void setExtraData(String key, String value) {
        extraData.put(key, value);
    }
}
