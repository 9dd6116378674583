// Stand-in for the Flutter embedding (the host program): the messenger that carries channel calls.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Keeps the last handler set under a channel name, as Flutter does; null clears it. */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Sends a call from the native side to the Dart side. */
    void sendToDart(String channel, String method, Object arguments);
}
