/*
 * Holds one download proxy and passes pushEvent straight to it.
 */
package com.tencent.thumbplayer.tcmedia.download;

import com.tencent.thumbplayer.tcmedia.core.downloadproxy.api.ITPDownloadProxy;

// An initialized proxy as the connection manager keeps it.
public class ProxyWrapperImpl implements ProxyWrapper {
    /**
     * Not checked for null; a null proxy makes pushEvent throw a NullPointerException.
     */
    private final ITPDownloadProxy proxy;

    public ProxyWrapperImpl(ITPDownloadProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public ITPDownloadProxy getProxy() {
        return proxy;
    }

    @Override
    public void pushEvent(int event) {
        proxy.pushEvent(event);
    }
}
