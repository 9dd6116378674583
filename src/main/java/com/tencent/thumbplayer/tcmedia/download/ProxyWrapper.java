/*
 * Gives access to a download proxy and lets callers push integer events to it.
 */
package com.tencent.thumbplayer.tcmedia.download;

import com.tencent.thumbplayer.tcmedia.core.downloadproxy.api.ITPDownloadProxy;

public interface ProxyWrapper {
    ITPDownloadProxy getProxy();

    void pushEvent(int event);
}
