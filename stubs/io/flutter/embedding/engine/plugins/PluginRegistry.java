// Stand-in for the Flutter embedding (the host program): the engine's plugins, kept by class.
package io.flutter.embedding.engine.plugins;

import android.app.Activity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A concrete class for what Flutter declares as an interface, without remove; ActivityAware
 * plugins are never told of configuration changes, only of full attach and detach.
 */
public class PluginRegistry {
    private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new LinkedHashMap<>();
    private final FlutterPlugin.FlutterPluginBinding binding;
    private ActivityPluginBinding activityBinding;

    public PluginRegistry(FlutterEngine engine) {
        this.binding = new FlutterPlugin.FlutterPluginBinding(engine.getApplicationContext(), engine);
    }

    /** Adds a plugin once per class and attaches it to the engine, and to the activity if one is attached. */
    public void add(FlutterPlugin plugin) {
        if (has(plugin.getClass())) {
            return;
        }
        plugins.put(plugin.getClass(), plugin);
        plugin.onAttachedToEngine(binding);
        if (activityBinding != null && plugin instanceof ActivityAware) {
            ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
        }
    }

    public boolean has(Class<? extends FlutterPlugin> pluginClass) {
        return plugins.containsKey(pluginClass);
    }

    public FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass) {
        return plugins.get(pluginClass);
    }

    public Map<Class<? extends FlutterPlugin>, FlutterPlugin> getPlugins() {
        return plugins;
    }

    /**
     * Flutter detaches an already attached activity first; here a second call attaches again
     * without onDetachedFromActivity.
     */
    public void attachToActivity(Activity activity) {
        activityBinding = new ActivityPluginBinding(activity);
        for (FlutterPlugin plugin : plugins.values()) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
            }
        }
    }

    public void detachFromActivity() {
        if (activityBinding == null) {
            return;
        }
        for (FlutterPlugin plugin : plugins.values()) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onDetachedFromActivity();
            }
        }
        activityBinding = null;
    }

    public void removeAll() {
        detachFromActivity();
        for (FlutterPlugin plugin : plugins.values()) {
            plugin.onDetachedFromEngine(binding);
        }
        plugins.clear();
    }
}
