// Stand-in for Fresco's image-performance monitoring (AARs): a pipeline event.
package events;

public enum Event {
    LAYOUT_CHANGED
}
