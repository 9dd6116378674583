/*
 * Relays pipeline events and updates to registered observers, but only while it is active. Every
 * event is recorded on the pipeline. A layout change first copies the owner's drawable bounds into
 * the pipeline, then prepare runs once before the observers are called. setActive(true) creates
 * the EventSource, Renderer and PermissionHelper on first use and registers them with the owning
 * Viewer; setActive(false) unregisters them. reset clears the observers, deactivates and clears
 * the pipeline.
 */
package rendering;

import android.graphics.Rect;

import app.Host;

import content.DrawableSource;

import events.ConnectionManager;
import events.Event;
import events.ObjectsUtil;
import events.Observer;
import events.Pipeline;
import events.PluginContextHolder;

import helper.Layer;
import helper.PermissionHelper;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import overlay.EventSource;
import overlay.Renderer;

import viewer.Viewer;

public class OverlayRenderer implements ConnectionManager {
    public EventSource firstHelper;
    public PermissionHelper secondHelper;
    public Renderer renderer;
    public final Pipeline pipeline;
    /**
     * Created on first add; copy-on-write iteration walks a snapshot, so observers may be added or
     * cleared during a dispatch without breaking the loop.
     */
    public List observers;
    public boolean active;
    public final Viewer owner;
    public final Host host;

    public OverlayRenderer(Host host, Viewer owner) {
        this.host = host;
        this.owner = owner;
        this.pipeline = new Pipeline(PluginContextHolder.DEFAULT);
    }


    /**
     * Null is ignored; duplicates are not checked, so an observer added twice receives each event
     * twice.
     */
    public void addObserver(Observer observer) {
        if (observer == null) {
            return;
        }

        if (observers == null) {
            observers = new CopyOnWriteArrayList();
        }

        observers.add(observer);
    }

    @Override
    public void onEvent(Pipeline pipeline, Event action) {
        // Recorded before the active check, so the pipeline holds the latest event even while
        // nothing is forwarded.
        pipeline.setEvent(action);
        if (active && observers != null && !observers.isEmpty()) {
            // Bounds are refreshed before prepare so observers see the new size.
            if (action == Event.LAYOUT_CHANGED)
                updateBounds();
            pipeline.prepare();
            Iterator iterator = observers.iterator();
            while (iterator.hasNext()) {
                ((Observer) iterator.next()).onEvent(pipeline, action);
            }
        }
    }



    @Override
    public void onUpdate(Pipeline pipeline, ObjectsUtil animator) {
        // Same gate as onEvent, but without recording an event or refreshing bounds.
        if (active && observers != null && !observers.isEmpty()) {
            pipeline.prepare();
            Iterator iterator = observers.iterator();
            while (iterator.hasNext()) {
                ((Observer) iterator.next()).onUpdate(pipeline, animator);
            }
        }
    }

    public void updateBounds() {
        DrawableSource camera = owner.getDrawableSource();
        // With no source or drawable, the pipeline keeps its previous width and height.
        if (camera == null || camera.getDrawable() == null) {
            return;
        }

        Rect size = camera.getDrawable().getBounds();
        pipeline.setWidth(size.width());
        pipeline.setHeight(size.height());
    }


    public void clearObservers() {
        if (observers != null) {
            observers.clear();
        }
    }


    /**
     * The helpers are unregistered but kept, so a later setActive(true) reuses the same instances.
     */
    public void reset() {
        clearObservers();
        setActive(false);
        pipeline.clear();
    }


    /**
     * The current state is not checked, so calling this with true again registers the same helpers
     * with the owner again.
     */
    public void setActive(boolean value) {
        active = value;
        if (active) {
            initHelpers();
            if (firstHelper != null) {
                owner.addEventSource(firstHelper);
            }
            if (secondHelper != null) {
                owner.addHelper(secondHelper);
            }
        } else {
            if (firstHelper != null) {
                owner.removeEventSource(firstHelper);
            }
            if (secondHelper != null) {
                owner.removeHelper(secondHelper);
            }
        }
    }

    public final void initHelpers() {
        if (firstHelper == null) {
            firstHelper = new EventSource(host, pipeline, this);
        }
        // The renderer must exist before secondHelper, which wraps it as its only layer.
        if (renderer == null) {
            renderer = new Renderer(host, pipeline);
        }
        if (secondHelper == null) {
            secondHelper = new PermissionHelper(new Layer[]{renderer});
        }
    }
}
