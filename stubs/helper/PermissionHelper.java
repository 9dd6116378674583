// Stand-in for Fresco's image-performance monitoring (AARs): forwards to several listeners.
package helper;

public class PermissionHelper {
    private final Layer[] layers;

    public PermissionHelper(Layer[] layers) {
        this.layers = layers;
    }
}
