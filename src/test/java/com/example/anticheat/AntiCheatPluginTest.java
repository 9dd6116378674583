package com.example.anticheat;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.fail;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AntiCheatPluginTest {
    private static final MethodChannel.Result NO_ANSWER = new MethodChannel.Result() {
        @Override
        public void success(Object result) {
            fail("answered " + result);
        }

        @Override
        public void error(String code, String message, Object details) {
            fail("error " + code);
        }

        @Override
        public void notImplemented() {
            fail("not implemented");
        }
    };

    @Test
    public void initStopsAtItsArgumentsBeforeTheSdk() {
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        engine.getPlugins().add(new AntiCheatPlugin());
        MethodChannel.MethodCallHandler handler = engine.getDartExecutor().getMethodCallHandler("");

        // the key and the config share one hidden name, so one of the two casts must fail
        Map<String, Object> config = new HashMap<>();
        config.put("", "channel-1");
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("", config);
        assertThrows(ClassCastException.class, () -> handler.onMethodCall(new MethodCall("", arguments), NO_ANSWER));
        assertThrows(ClassCastException.class, () -> handler.onMethodCall(new MethodCall("", Map.of("", "key-1")), NO_ANSWER));
        // without arguments there is no config to read
        assertThrows(NullPointerException.class, () -> handler.onMethodCall(new MethodCall("", null), NO_ANSWER));
    }
}
