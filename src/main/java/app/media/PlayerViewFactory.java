/*
 * Builds a VideoPlatformView for each view Flutter asks for. Creation arguments are decoded with
 * StandardMessageCodec, and every view shares the one messenger given to the factory.
 */
package app.media;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

/** Makes the call/live views; each view's channel is named after its view id. */
public class PlayerViewFactory extends PlatformViewFactory {

    public final BinaryMessenger messenger;

    public PlayerViewFactory(BinaryMessenger messenger) {
        super(StandardMessageCodec.INSTANCE);
        this.messenger = messenger;
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        // Records the view id on the host singleton before the view is built, so the host holds
        // the id of the newest view.
        FlutterPluginHost.getInstance().setSessionId(viewId);
        // Creation arguments must decode to a Map or the cast throws ClassCastException; a null
        // argument passes the cast as null.
        return new VideoPlatformView(context, messenger, viewId, (Map) args);
    }
}
