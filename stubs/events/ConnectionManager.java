// Stand-in for Fresco's image-performance monitoring (AARs): hears a pipeline's events and updates.
package events;

public interface ConnectionManager {
    void onEvent(Pipeline pipeline, Event event);

    void onUpdate(Pipeline pipeline, ObjectsUtil update);
}
