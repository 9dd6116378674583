// Stand-in for Fresco's image-performance monitoring (AARs): a listener that can be added to a view controller.
package helper;

public interface Layer {
}
