// Stand-in for the Flutter embedding (the host program): the standard codec; the stand-in engine hands arguments on as they are.
package io.flutter.plugin.common;

public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
