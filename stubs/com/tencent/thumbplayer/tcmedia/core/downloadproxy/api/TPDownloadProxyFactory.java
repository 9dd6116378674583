// Stand-in for the player SDK's native download proxies. Each proxy type gets one plain proxy that
// keeps what it is told (init parameters, events, user data, storage limit) and downloads nothing.
package com.tencent.thumbplayer.tcmedia.core.downloadproxy.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TPDownloadProxyFactory {
    private static final Map<Integer, PlainProxy> proxies = new HashMap<>();

    public static synchronized ITPDownloadProxy getTPDownloadProxy(int type) {
        PlainProxy proxy = proxies.get(type);
        if (proxy == null) {
            proxy = new PlainProxy();
            proxies.put(type, proxy);
        }
        return proxy;
    }

    public static final class PlainProxy implements ITPDownloadProxy {
        public TPDLProxyInitParam initParam;
        /**
         * The listener is kept but never called, since no native proxy here writes any log.
         */
        private ITPDLProxyLogListener logListener;
        public final List<Integer> events = new ArrayList<>();
        private final Map<String, Object> userData = new HashMap<>();
        public long maxStorageSizeMB;

        @Override
        public int init(Context context, TPDLProxyInitParam param) {
            initParam = param;
            return 0;
        }

        @Override
        public void setLogListener(ITPDLProxyLogListener listener) {
            logListener = listener;
        }

        @Override
        public synchronized void pushEvent(int event) {
            events.add(event);
        }

        @Override
        public synchronized void setUserData(String key, Object value) {
            userData.put(key, value);
        }

        @Override
        public void setMaxStorageSizeMB(long sizeMB) {
            maxStorageSizeMB = sizeMB;
        }
    }
}
