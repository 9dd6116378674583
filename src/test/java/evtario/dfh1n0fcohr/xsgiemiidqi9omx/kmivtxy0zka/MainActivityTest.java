/*
 * Launches MainActivity and checks that it registers exactly the plugins that
 * GeneratedPluginRegistrant adds. The test reads that source file from disk, collects the simple
 * names of every class added with a no-argument constructor, and compares them with the classes
 * the engine holds. It then checks that three plugins were handed the running activity.
 */
package evtario.dfh1n0fcohr.xsgiemiidqi9omx.kmivtxy0zka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import app.imagecompress.ImageCompressPlugin;
import app.rtc.OverlayPlayer;
import app.toast.LoadingPlugin;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launchesResumedRegistersEveryPluginOfTheRegistrantAndAttachesTheActivity() throws Exception {
        // The path is relative to the working directory, so the test must run from the module root
        // or readAllBytes throws.
        String registrant = new String(Files.readAllBytes(
                Paths.get("src/main/java/io/flutter/plugins/GeneratedPluginRegistrant.java")));
        Matcher added = Pattern.compile("getPlugins\\(\\)\\.add\\(new ([\\w.]+)\\(\\)\\)").matcher(registrant);
        Set<String> named = new HashSet<>();
        while (added.find()) {
            // Strips the package up to the last dot. If two plugins share a simple name, the set
            // keeps it only once.
            named.add(added.group(1).replaceAll(".*\\.", ""));
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertNotNull(activity.getFlutterEngine());
        Set<String> held = new HashSet<>();
        for (Class<?> plugin : activity.getFlutterEngine().getPlugins().getPlugins().keySet()) {
            held.add(plugin.getSimpleName());
        }
        // This count of 55 must change whenever the registrant gains or loses a plugin.
        assertEquals(55, named.size());
        assertEquals(named, held);
        assertSame(activity, LoadingPlugin.activity);
        assertSame(activity, ((ImageCompressPlugin) plugin(activity, ImageCompressPlugin.class)).activity);
        assertSame(activity, OverlayPlayer.getInstance().activity);
        // Runs the remaining lifecycle callbacks so the activity is torn down.
        controller.pause().stop().destroy();
    }

    private static Object plugin(MainActivity activity, Class<? extends FlutterPlugin> type) {
        return activity.getFlutterEngine().getPlugins().get(type);
    }
}
