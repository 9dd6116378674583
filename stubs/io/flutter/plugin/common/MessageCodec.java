// Stand-in for the Flutter embedding (the host program): the codec of a platform view's creation arguments.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
