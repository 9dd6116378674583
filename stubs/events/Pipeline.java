// Stand-in for Fresco's image-performance monitoring (AARs): the figures kept about one image: last event and size.
package events;

public class Pipeline {
    private final PluginContextHolder context;
    private Event event;
    private int width = -1;
    private int height = -1;
    private boolean prepared;

    public Pipeline(PluginContextHolder context) {
        this.context = context;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public void prepare() {
        prepared = true;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void clear() {
        event = null;
        width = -1;
        height = -1;
        prepared = false;
    }
}
