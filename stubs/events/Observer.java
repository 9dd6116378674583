// Stand-in for Fresco's image-performance monitoring (AARs): a listener to the monitored figures.
package events;

public interface Observer {
}
