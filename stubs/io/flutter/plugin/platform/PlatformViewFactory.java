// Stand-in for the Flutter embedding (the host program): makes the native views of one view type.
package io.flutter.plugin.platform;

import android.content.Context;

import io.flutter.plugin.common.MessageCodec;

public abstract class PlatformViewFactory {
    /** The codec decodes the creation arguments; null leaves them out. The stand-in engine hands them on as they are. */
    public PlatformViewFactory(MessageCodec<Object> createArgsCodec) {
    }

    public abstract PlatformView create(Context context, int viewId, Object args);
}
