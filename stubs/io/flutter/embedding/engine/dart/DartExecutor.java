// Stand-in for the Flutter embedding (the host program): there is no Dart side here, so what the
// native side sends to it is printed, and the start hands typed calls to the handlers it keeps.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    public MethodChannel.MethodCallHandler getMethodCallHandler(String channel) {
        return handlers.get(channel);
    }

    @Override
    public void sendToDart(String channel, String method, Object arguments) {
        System.out.println("to dart: channel '" + channel + "' method '" + method + "' " + arguments);
    }
}
