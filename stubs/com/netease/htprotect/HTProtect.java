// Stand-in for the HTProtect anti-cheat SDK (a native library): keeps the game session's state and
// hands its token work to the tree's token client (com.netease.mobsec.config.TokenClient), which
// talks to the token server named by the system property "htprotect.server" (unset: no request
// goes out). Data for the game server is sealed with the token client's cipher.
package com.netease.htprotect;

import android.content.Context;

import com.netease.htprotect.callback.GetTokenCallback;
import com.netease.htprotect.callback.HTPCallback;
import com.netease.htprotect.result.AntiCheatResult;
import com.netease.htprotect.result.SafeCommResult;
import com.netease.mobsec.WatchManConf;
import com.netease.mobsec.config.Crypto;
import com.netease.mobsec.config.DeviceUtils;
import com.netease.mobsec.config.TokenClient;

import java.nio.charset.StandardCharsets;

public final class HTProtect {
    private static final int TOKEN_TIMEOUT_MS = 3000;
    private static Context context;
    private static String[] roleInfo;
    private static Object[] touchEvent;

    private HTProtect() {
    }

    public static synchronized void init(Context ctx, String key, HTPCallback callback, HTProtectConfig config) {
        context = ctx.getApplicationContext();
        WatchManConf conf = new WatchManConf();
        conf.setChannel(config.channel);
        conf.setExtraData(config.extraData);
        conf.setUrl(System.getProperty("htprotect.server"));
        TokenClient.getInstance(context).init(context, key != null ? key : config.gameKey, conf, callback::onResult);
    }

    public static synchronized int setRoleInfo(String roleId, String roleName, String roleLevel, String serverName,
                                               String vipLevel, int type, String extraData) {
        if (context == null) {
            return DeviceUtils.CODE_NOT_INIT;
        }
        roleInfo = new String[] {roleId, roleName, roleLevel, serverName, vipLevel, Integer.toString(type), extraData};
        return 0;
    }

    public static synchronized void logOut() {
        roleInfo = null;
    }

    public static void getTokenAsync(int type, String extraData, GetTokenCallback callback) {
        Context ctx = context;
        if (ctx == null) {
            callback.onResult(new AntiCheatResult(DeviceUtils.CODE_NOT_INIT, ""));
            return;
        }
        TokenClient.getInstance(ctx).getTokenAsync(TOKEN_TIMEOUT_MS,
                (code, msg, token) -> callback.onResult(new AntiCheatResult(code, token)));
    }

    /** Knows no commands: answers "". */
    public static String ioctl(int request, String data) {
        return "";
    }

    public static SafeCommResult safeCommToServerV30(int type, int appId, byte[] data, boolean needEncrypt) {
        SafeCommResult result = new SafeCommResult();
        if (context == null) {
            result.ret = DeviceUtils.CODE_NOT_INIT;
            return result;
        }
        String text = new String(data, StandardCharsets.UTF_8);
        result.encResult = needEncrypt ? Crypto.encrypt(text) : text;
        return result;
    }

    public static SafeCommResult safeCommFromServer(int type, int appId, String data) {
        SafeCommResult result = new SafeCommResult();
        if (context == null) {
            result.ret = DeviceUtils.CODE_NOT_INIT;
            return result;
        }
        try {
            result.decResult = Crypto.decrypt(data).getBytes(StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            result.ret = -1;
        }
        return result;
    }

    public static synchronized void registerTouchEvent(Object view, Object listener) {
        touchEvent = new Object[] {view, listener};
    }

    public static synchronized void unregisterTouchEvent() {
        touchEvent = null;
    }
}
