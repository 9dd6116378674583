/*
 * Hands Flutter a bare Android View for each view id and sets that id as the view's Android id.
 * Passing null to the superclass means no codec is used, and create never reads its args.
 */
package app.nativeview;

import android.content.Context;
import android.view.View;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

/** Makes the plugin's native view: a plain view, as nothing draws into it. */
public class NativeViewFactory extends PlatformViewFactory {
    public final BinaryMessenger messenger;

    public NativeViewFactory(BinaryMessenger messenger) {
        super(null);
        this.messenger = messenger;
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        final View view = new View(context);
        view.setId(viewId);
        return new PlatformView() {
            @Override
            public View getView() {
                return view;
            }

            @Override
            public void dispose() {
            }
        };
    }
}
