// Stand-in for the HTProtect anti-cheat SDK: the answer to a token request.
package com.netease.htprotect.callback;

import com.netease.htprotect.result.AntiCheatResult;

public interface GetTokenCallback {
    void onResult(AntiCheatResult result);
}
