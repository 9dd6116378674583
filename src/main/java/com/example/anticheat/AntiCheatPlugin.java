/*
 * Bridges a Flutter method channel to the HTProtect SDK, so Dart code can initialise the SDK,
 * report role info, fetch tokens, run ioctl commands, wrap or unwrap server messages, and manage
 * touch-event registration. The engine attaches the plugin first, which creates the channel and
 * stores the application context that init later hands to the SDK. Each incoming call is routed by
 * name in onMethodCall to one handler. That handler reads typed arguments from the MethodCall and
 * replies through the MethodChannel.Result, either at once or from an SDK callback.
 */
package com.example.anticheat;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.netease.htprotect.HTProtect;
import com.netease.htprotect.HTProtectConfig;
import com.netease.htprotect.callback.GetTokenCallback;
import com.netease.htprotect.callback.HTPCallback;
import com.netease.htprotect.result.AntiCheatResult;
import com.netease.htprotect.result.SafeCommResult;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class AntiCheatPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    public MethodChannel channel;
    public Context context;

    /**
     * Each constructor run overwrites this, so it holds the most recently constructed plugin.
     */
    public static AntiCheatPlugin instance = null;

    public AntiCheatPlugin() {
        instance = this;
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), StringDecoder._se_v1("").intern());
        channel.setMethodCallHandler(this);
        // init reads this field, so an init call dispatched before attachment would pass a null
        // context to the SDK.
        context = flutterPluginBinding.getApplicationContext();
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // Only the handler is removed; the channel and context fields keep their values.
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // The first name that matches wins. The logOut, registerTouchEvent and
        // unregisterTouchEvent branches never touch result, so no reply is sent for them.
        if (call.method.equals(StringDecoder._se_v1("").intern())) {
            init(call, result);
        } else if (call.method.equals(StringDecoder._se_v1("").intern())) {
            setRoleInfo(call, result);
        } else if (call.method.equals(StringDecoder._se_v1("").intern())) {
            logOut();
        } else if (call.method.equals(StringDecoder._se_v1("").intern())) {
            getToken(call, result);
        } else if (call.method.equals(StringDecoder._se_v1("").intern())) {
            control(call, result);
        } else if (call.method.equals(StringDecoder._se_v1("").intern())) {
            safeCommToServer(call, result);
        } else if (call.method.equals(StringDecoder._se_v1("").intern())) {
            safeCommFromServer(call, result);
        } else if (call.method.equals(StringDecoder._se_v1("").intern())) {
            registerTouchEvent(call);
        } else if (call.method.equals(StringDecoder._se_v1("").intern())) {
            unregisterTouchEvent();
        } else {
            result.notImplemented();
        }
    }

    public final void init(MethodCall call, final MethodChannel.Result result) {
        String key = call.argument(StringDecoder._se_v1("").intern());
        // The SDK reports the init outcome through this callback, so the Dart reply happens later,
        // when the SDK invokes it, not when init returns. The numeric code is turned into a string
        // so the map holds only strings.
        final HTPCallback callback = (code, msg) -> {
            Map<String, String> map = new HashMap<>();
            map.put(StringDecoder._se_v1("").intern(), String.valueOf(code));
            map.put(StringDecoder._se_v1("").intern(), msg);
            // Any exception thrown while sending the reply is swallowed, so a failed reply cannot
            // propagate into the SDK's callback thread.
            try {
                result.success(map);
            } catch (Exception ignored) {
            }
        };
        HTProtectConfig cfg = new HTProtectConfig();
        HashMap<String, Object> argConfig = call.argument(StringDecoder._se_v1("").intern());
        // Only keys present in the map are copied into the config, and anything left out keeps the
        // HTProtectConfig default. The values are cast directly, so a mistyped value raises a
        // ClassCastException here.
        if (!argConfig.isEmpty()) {
            String keyType = StringDecoder._se_v1("").intern();
            if (argConfig.containsKey(keyType)) {
                cfg.setServerType((Integer) argConfig.get(keyType));
            }
            String keyChannel = StringDecoder._se_v1("").intern();
            if (argConfig.containsKey(keyChannel)) {
                cfg.setChannel((String) argConfig.get(keyChannel));
            }
            String keyGameKey = StringDecoder._se_v1("").intern();
            if (argConfig.containsKey(keyGameKey)) {
                cfg.setGameKey((String) argConfig.get(keyGameKey));
            }
            String keyExtraData = StringDecoder._se_v1("").intern();
            if (argConfig.containsKey(keyExtraData)) {
                // Each extra-data entry is passed to the config one at a time, so an empty map
                // adds nothing.
                HashMap<String, String> extraData = (HashMap<String, String>) argConfig.get(keyExtraData);
                for (Map.Entry<String, String> entry : extraData.entrySet()) {
                    cfg.setExtraData(entry.getKey(), entry.getValue());
                }
            }
        }
        HTProtect.init(context, key, callback, cfg);
    }

    public final void setRoleInfo(MethodCall call, MethodChannel.Result result) {
        String roleId = call.argument(StringDecoder._se_v1("").intern());
        String roleName = call.argument(StringDecoder._se_v1("").intern());
        String roleLevel = call.argument(StringDecoder._se_v1("").intern());
        String roleSvrName = call.argument(StringDecoder._se_v1("").intern());
        String roleVipLevel = call.argument(StringDecoder._se_v1("").intern());
        // call.argument returns a boxed value, which is unboxed into an int here.
        int type = call.argument(StringDecoder._se_v1("").intern());
        String extraData = call.argument(StringDecoder._se_v1("").intern());
        // The SDK answers synchronously, so its status code is returned to Dart in the same call.
        int code = HTProtect.setRoleInfo(roleId, roleName, roleLevel, roleSvrName, roleVipLevel, type, extraData);
        try {
            result.success(code);
        } catch (Exception ignored) {
        }
    }

    public final void logOut() {
        HTProtect.logOut();
    }

    public final void getToken(MethodCall call, final MethodChannel.Result result) {
        int type = call.argument(StringDecoder._se_v1("").intern());
        String extraData = call.argument(StringDecoder._se_v1("").intern());
        // The token arrives asynchronously. The reply carries the result code as a string together
        // with the token.
        HTProtect.getTokenAsync(type, extraData, new GetTokenCallback() {
            @Override
            public void onResult(AntiCheatResult atiCheatResult) {
                Map<String, String> map = new HashMap<>();
                map.put(StringDecoder._se_v1("").intern(), String.valueOf(atiCheatResult.code));
                map.put(StringDecoder._se_v1("").intern(), atiCheatResult.token);
                try {
                    result.success(map);
                } catch (Exception ignored) {
                }
            }
        });
    }

    public final void control(MethodCall call, MethodChannel.Result result) {
        int order = call.argument(StringDecoder._se_v1("").intern());
        String extraData = call.argument(StringDecoder._se_v1("").intern());
        // The order number and extra data go straight to HTProtect.ioctl, and its string result is
        // returned unchanged.
        String returnData = HTProtect.ioctl(order, extraData);
        try {
            result.success(returnData);
        } catch (Exception ignored) {
        }
    }

    public final void safeCommToServer(MethodCall call, MethodChannel.Result result) {
        int type = call.argument(StringDecoder._se_v1("").intern());
        int appId = call.argument(StringDecoder._se_v1("").intern());
        String input = call.argument(StringDecoder._se_v1("").intern());
        boolean needEnc = call.argument(StringDecoder._se_v1("").intern());
        // getBytes() uses the platform default charset. The ret code is sent back as a string, and
        // encResult is passed through as returned.
        SafeCommResult safeResult = HTProtect.safeCommToServerV30(type, appId, input.getBytes(), needEnc);
        try {
            Map<String, Object> map = new HashMap<>();
            map.put(StringDecoder._se_v1("").intern(), String.valueOf(safeResult.ret));
            map.put(StringDecoder._se_v1("").intern(), safeResult.encResult);
            result.success(map);
        } catch (Exception ignored) {
        }
    }

    public final void safeCommFromServer(MethodCall call, MethodChannel.Result result) {
        int type = call.argument(StringDecoder._se_v1("").intern());
        int appId = call.argument(StringDecoder._se_v1("").intern());
        String input = call.argument(StringDecoder._se_v1("").intern());

        SafeCommResult safeResult = HTProtect.safeCommFromServer(type, appId, input);
        try {
            Map<String, String> map = new HashMap<>();
            map.put(StringDecoder._se_v1("").intern(), String.valueOf(safeResult.ret));
            // The decrypted bytes are decoded with a named charset only when ret is 0; any other
            // code sends the fallback string instead. If that charset name is rejected, the
            // exception is swallowed and no reply is sent.
            map.put(StringDecoder._se_v1("").intern(), safeResult.ret == 0 ? new String(safeResult.decResult, StringDecoder._se_v1("").intern()) : StringDecoder._se_v1("").intern());
            result.success(map);
        } catch (Exception ignored) {
        }

    }

    public final void registerTouchEvent(MethodCall call) {
        // Both arguments are passed through untyped; their types are left for
        // HTProtect.registerTouchEvent to accept.
        HTProtect.registerTouchEvent(call.argument(StringDecoder._se_v1("").intern()), call.argument(StringDecoder._se_v1("").intern()));
    }

    public final void unregisterTouchEvent() {
        HTProtect.unregisterTouchEvent();
    }
}
