// Stand-in for Fresco's image-performance monitoring (AARs): the clock and settings a pipeline state uses.
package events;

public class PluginContextHolder {
    public static final PluginContextHolder DEFAULT = new PluginContextHolder();
}
