// Stand-in for the SDK's backup-domain service: it knows no backup domains.
package com.tencent.liteav.sdk.common;

import java.util.List;

public final class EscapeDomainsFetcher {
    private EscapeDomainsFetcher() {
    }

    public static List<String> getEscapeDomains(int type, int appId) {
        return null;
    }
}
