// Stand-in for Fresco's image-performance monitoring (AARs): a listener to the monitored figures.
package events;

public interface Observer {
    void onEvent(Pipeline pipeline, Event event);

    void onUpdate(Pipeline pipeline, ObjectsUtil update);
}
