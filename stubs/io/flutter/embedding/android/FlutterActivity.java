// Stand-in for the Flutter embedding's FlutterActivity (the host program): creates the engine,
// registers the generated plugins by reflection as Flutter does, and attaches the activity to them.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;
import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
    private static final String TAG = "FlutterActivity";
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Flutter's activity also builds a FlutterView and runs the Dart entrypoint; this one only
        // makes the engine, registers plugins and attaches them.
        flutterEngine = new FlutterEngine(this);
        registerGeneratedPlugins(flutterEngine);
        flutterEngine.getPlugins().attachToActivity(this);
    }

    private static void registerGeneratedPlugins(FlutterEngine engine) {
        try {
            Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
                    .getDeclaredMethod("registerWith", FlutterEngine.class)
                    .invoke(null, engine);
        } catch (ClassNotFoundException e) {
            android.util.Log.w(TAG, "GeneratedPluginRegistrant is not in the build; no plugins registered");
            System.out.println("GeneratedPluginRegistrant is not in the build; no plugins registered");
        } catch (ReflectiveOperationException e) {
            android.util.Log.e(TAG, "Registering the generated plugins failed", e);
        }
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    @Override
    protected void onDestroy() {
        if (flutterEngine != null) {
            flutterEngine.getPlugins().detachFromActivity();
            flutterEngine.destroy();
        }
        super.onDestroy();
    }
}
