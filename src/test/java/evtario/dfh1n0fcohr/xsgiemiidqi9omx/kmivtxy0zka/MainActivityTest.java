package evtario.dfh1n0fcohr.xsgiemiidqi9omx.kmivtxy0zka;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import io.flutter.embedding.engine.FlutterEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launchesResumedWithItsEngineAndTheActivityAttached() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        FlutterEngine engine = activity.getFlutterEngine();
        assertNotNull(engine);
        assertSame(activity, engine.getPlugins().getActivityBinding().getActivity());
        controller.pause().stop().destroy();
    }
}
