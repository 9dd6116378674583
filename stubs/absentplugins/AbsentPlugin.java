// Base of the stand-ins for Flutter plugins that only GeneratedPluginRegistrant names and whose code is
// not in this tree: each is a FlutterPlugin with a public no-argument constructor that does nothing.
package absentplugins;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public abstract class AbsentPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
