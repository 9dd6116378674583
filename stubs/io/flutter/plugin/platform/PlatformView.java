// Stand-in for the Flutter embedding (the host program): a native view shown inside Flutter's.
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    void dispose();
}
