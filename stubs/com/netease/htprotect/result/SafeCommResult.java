// Stand-in for the HTProtect anti-cheat SDK: the outcome of sealing data for the game server
// (encResult) or opening data from it (decResult); ret is 0 on success.
package com.netease.htprotect.result;

public class SafeCommResult {
    public int ret;
    public String encResult;
    public byte[] decResult;
}
