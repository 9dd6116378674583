// Stand-in for the Flutter embedding (the host program): view types by name; the first factory stays.
package io.flutter.plugin.platform;

import java.util.LinkedHashMap;
import java.util.Map;

public class PlatformViewRegistry {
    private final Map<String, PlatformViewFactory> factories = new LinkedHashMap<>();

    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        if (factories.containsKey(viewTypeId)) {
            return false;
        }
        factories.put(viewTypeId, factory);
        return true;
    }

    public Map<String, PlatformViewFactory> getFactories() {
        return factories;
    }
}
