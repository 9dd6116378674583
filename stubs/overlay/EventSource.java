// Stand-in for Fresco's image-performance monitoring (AARs): reports an image's events to a pipeline and its manager.
package overlay;

import app.Host;

import events.ConnectionManager;
import events.Pipeline;

public class EventSource {
    private final Host host;
    private final Pipeline pipeline;
    private final ConnectionManager manager;

    public EventSource(Host host, Pipeline pipeline, ConnectionManager manager) {
        this.host = host;
        this.pipeline = pipeline;
        this.manager = manager;
    }
}
