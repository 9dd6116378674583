// Stand-in for Fresco's image-performance monitoring (AARs): an update of a pipeline's figures.
package events;

public class ObjectsUtil {
}
