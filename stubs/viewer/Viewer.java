// Stand-in for Fresco's image-performance monitoring (AARs): the view controller being monitored.
package viewer;

import content.DrawableSource;

import helper.PermissionHelper;

import overlay.EventSource;

public interface Viewer {
    DrawableSource getDrawableSource();

    void addEventSource(EventSource source);

    void removeEventSource(EventSource source);

    void addHelper(PermissionHelper helper);

    void removeHelper(PermissionHelper helper);
}
