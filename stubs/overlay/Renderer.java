// Stand-in for Fresco's image-performance monitoring (AARs): records request timings into a pipeline.
package overlay;

import app.Host;

import events.Pipeline;

import helper.Layer;

public class Renderer implements Layer {
    private final Host host;
    private final Pipeline pipeline;

    public Renderer(Host host, Pipeline pipeline) {
        this.host = host;
        this.pipeline = pipeline;
    }
}
