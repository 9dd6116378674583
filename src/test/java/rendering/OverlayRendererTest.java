/*
 * Plain JUnit test, with no Robolectric runner, of OverlayRenderer forwarding to its observers.
 * The Host and Viewer stubs do nothing, and the observer records every event and update it
 * receives. The final list therefore shows both what was forwarded and in what order.
 */
package rendering;

import static org.junit.Assert.assertEquals;

import content.DrawableSource;
import events.Event;
import events.ObjectsUtil;
import events.Observer;
import events.Pipeline;
import helper.PermissionHelper;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import overlay.EventSource;
import viewer.Viewer;

public class OverlayRendererTest {
    @Test
    public void anActiveRendererHandsEventsAndUpdatesToItsObservers() {
        OverlayRenderer renderer = new OverlayRenderer(new app.Host() {}, new Viewer() {
            public DrawableSource getDrawableSource() { return null; }
            public void addEventSource(EventSource source) {}
            public void removeEventSource(EventSource source) {}
            public void addHelper(PermissionHelper helper) {}
            public void removeHelper(PermissionHelper helper) {}
        });
        List<Object> heard = new ArrayList<>();
        renderer.addObserver(new Observer() {
            public void onEvent(Pipeline pipeline, Event event) { heard.add(event); }
            public void onUpdate(Pipeline pipeline, ObjectsUtil update) { heard.add(update); }
        });
        ObjectsUtil update = new ObjectsUtil();
        renderer.onEvent(renderer.pipeline, Event.LAYOUT_CHANGED);   // inactive: nothing is handed on
        renderer.setActive(true);
        renderer.onEvent(renderer.pipeline, Event.LAYOUT_CHANGED);
        // The expected list shows that the inactive event was dropped, and that the event and then
        // the update were forwarded, in that order.
        renderer.onUpdate(renderer.pipeline, update);
        assertEquals(List.of(Event.LAYOUT_CHANGED, update), heard);
    }
}
