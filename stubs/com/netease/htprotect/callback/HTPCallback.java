// Stand-in for the HTProtect anti-cheat SDK: the answer to its initialisation.
package com.netease.htprotect.callback;

public interface HTPCallback {
    void onResult(int code, String msg);
}
