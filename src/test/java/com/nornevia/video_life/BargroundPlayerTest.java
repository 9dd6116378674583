/*
 * Tests BargroundPlugin and the BargroundPlayer service's static ServiceController under
 * Robolectric. The first test adds the plugin to the FlutterEngine of a set-up MainActivity and
 * calls it directly with a recording Result. It then checks that start and stop are each sent once
 * however often they are called, and that destroying the activity stops the service. The second
 * test builds the service from the captured start intent and shows that it stops itself yet can be
 * started again.
 */
package com.nornevia.video_life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import evtario.dfh1n0fcohr.xsgiemiidqi9omx.kmivtxy0zka.MainActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class BargroundPlayerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric's view of the application, used to read the queued start and stop intents.
     */
    private final ShadowApplication shadowApp = shadowOf(app);

    @Test
    public void pluginAnswersItsFirstBranchAndStopsTheServiceWhenTheEngineGoes() {
        ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).setup();
        FlutterEngine engine = activity.get().getFlutterEngine();
        engine.getPlugins().add(new BargroundPlugin());
        // Each callback appends what it got, the result, the error code, or null for
        // notImplemented, so one list shows which path was taken.
        List<Object> results = new ArrayList<>();
        ((BargroundPlugin) engine.getPlugins().get(BargroundPlugin.class)).onMethodCall(new MethodCall("", null),
                new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        results.add(result);
                    }

                    @Override
                    public void error(String code, String message, Object details) {
                        results.add(code);
                    }

                    @Override
                    public void notImplemented() {
                        results.add(null);
                    }
                });
        // The first branch answers success with Build.VERSION.RELEASE as Robolectric reports it;
        // the "" + makes the expected value a String for the comparison.
        assertEquals(List.of("" + Build.VERSION.RELEASE), results);

        BargroundPlayer.ServiceController.start(app);
        assertEquals(BargroundPlayer.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        BargroundPlayer.ServiceController.start(app);
        assertNull("a second start while running is skipped", shadowApp.getNextStartedService());

        // Tearing down the activity stops the service without any explicit stop call.
        activity.pause().stop().destroy();
        assertEquals(BargroundPlayer.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
        // Nothing is running any more, so this call sends no second stop intent.
        BargroundPlayer.ServiceController.stop(app);
        assertNull("a second stop is skipped", shadowApp.getNextStoppedService());
    }

    @Test
    public void serviceStopsItselfWhenItsNotificationCannotBeBuiltAndCanBeStartedAgain() {
        BargroundPlayer.ServiceController.start(app);
        Intent intent = shadowApp.getNextStartedService();
        // Only onCreate runs, with no start command, and the service has already stopped itself by
        // then.
        ServiceController<BargroundPlayer> service = Robolectric.buildService(BargroundPlayer.class, intent).create();
        // The notification manager is looked up under a hidden name, so no notification can be built.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // No foreground notification was ever posted.
        assertNull(shadowOf(service.get()).getLastForegroundNotification());
        service.destroy();

        // Once the service is destroyed, start sends a new intent for the same component.
        BargroundPlayer.ServiceController.start(app);
        assertEquals(intent.getComponent(), shadowApp.getNextStartedService().getComponent());
        BargroundPlayer.ServiceController.stop(app);
    }
}
