/*
 * Robolectric tests for several small Flutter plugins, each called through its method channel as
 * Dart would, using the Calls helper. They cover the platform version answer, clipboard writes and
 * reads, available memory from the activity manager, a loading overlay added to and removed from
 * the activity's content view, and an installation id kept in preferences. The plugins look
 * services up by an empty name, so the wrapped contexts and the test activity map that name to the
 * service each needs.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.view.ViewGroup;
import app.clipboard.ClipboardPlugin;
import app.crypto.DevicePlugin;
import app.crypto.InstallationId;
import app.platformversion.PlatformVersionPlugin;
import app.sysinfo.SystemInfoPlugin;
import app.toast.LoadingPlugin;
import app.toast.LoadingToast;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import java.util.Collections;
import java.util.HashMap;
import java.util.UUID;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmallPluginsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** An activity that gives the input-method service under the hidden name "". */
    public static class HiddenNameActivity extends Activity {
        /**
         * Maps the empty service name to the input-method service, so the plugin's lookup gets a
         * real manager; any other name passes through unchanged.
         */
        @Override
        public Object getSystemService(String name) {
            return super.getSystemService(name.isEmpty() ? INPUT_METHOD_SERVICE : name);
        }
    }

    @Test
    public void platformVersionIsAnswered() {
        // A call with null arguments is expected to answer with the device's release string.
        assertEquals(Build.VERSION.RELEASE, Calls.call(Calls.attach(new PlatformVersionPlugin()), null).value);
    }

    @Test
    public void clipboardAnswersVersionThenWritesAndReadsAClip() {
        ClipboardPlugin plugin = new ClipboardPlugin();
        // Attaching first gives the plugin its context, which the next line wraps so the empty
        // name yields the clipboard service.
        assertEquals(Build.VERSION.RELEASE, Calls.call(Calls.attach(plugin), null).value);
        plugin.context = Calls.serving(plugin.context, Context.CLIPBOARD_SERVICE);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);

        // Before any write there is no clip, so the read gives null; writing null leaves the
        // clipboard without a primary clip.
        assertNull(plugin.readClipboard());
        plugin.writeClipboard(null);
        assertFalse(clipboard.hasPrimaryClip());

        // A content URI string is stored as a URI item, and reading it back gives only the URI's
        // path part.
        plugin.writeClipboard("content://media/pictures/7");
        assertEquals("content://media/pictures/7", clipboard.getPrimaryClip().getItemAt(0).getUri().toString());
        assertEquals("/pictures/7", plugin.readClipboard());

        // A non-string value is stored as its text (42 becomes "42"), and a clip without a URI
        // reads back as null.
        plugin.writeClipboard(42);
        assertEquals("42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertNull(plugin.readClipboard());
    }

    @Test
    public void deviceInfoComesFromTheServices() {
        ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // The shadow reports this available memory, the value the plugin must hand back.
        memory.availMem = 123456789L;
        shadowOf(activityManager).setMemoryInfo(memory);
        // the plugin looks the activity manager up under its hidden name ""
        FlutterEngine engine = new FlutterEngine(app);
        // Attached by hand rather than through the engine's plugin list, so the binding can carry
        // the wrapped context.
        new SystemInfoPlugin().onAttachedToEngine(
                new FlutterPlugin.FlutterPluginBinding(Calls.serving(app, Context.ACTIVITY_SERVICE), engine));
        MethodCallHandler handler = engine.getDartExecutor().getMethodCallHandler("");
        // every key is the hidden "", so the last value written stands
        assertEquals(Collections.singletonMap("", 123456789L), Calls.call(handler, null).value);
    }

    @Test
    public void loadingOverlayShowsOverTheActivityAndHides() {
        Activity activity = Robolectric.buildActivity(HiddenNameActivity.class).setup().get();
        LoadingPlugin plugin = new LoadingPlugin();
        FlutterEngine engine = new FlutterEngine(app);
        engine.getPlugins().add(plugin);
        engine.getPlugins().attachToActivity(activity);
        MethodCallHandler handler = engine.getDartExecutor().getMethodCallHandler("");
        // The first call, with an empty argument map, answers with the release string like the
        // other plugins.
        assertEquals(Build.VERSION.RELEASE, Calls.call(handler, new HashMap<>()).value);
        ViewGroup content = activity.findViewById(android.R.id.content);
        int before = content.getChildCount();

        // Two shows add only one child: the second updates the same overlay, whose message is the
        // title joined directly to the latest message.
        plugin.showOrHide("Loading", "please wait", "show");
        plugin.showOrHide("Loading", "almost done", "show");
        assertEquals(before + 1, content.getChildCount());
        LoadingToast toast = (LoadingToast) content.getChildAt(before);
        assertEquals(LoadingToast.RUNNING, toast.getState());
        assertEquals("Loadingalmost done", toast.getConfig().message);
        assertNotNull(toast.getDrawable());
        // a title with an empty message: the hidden separator "" leaves the one letter as the only part
        plugin.showOrHide("L", "", "show");
        // Drawing onto a 200 by 200 bitmap runs the overlay's draw path with the one-letter title
        // just set.
        toast.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));

        // Empty arguments hide the overlay, removing it from the content view and disposing it; a
        // second hide finds nothing and changes nothing.
        plugin.showOrHide("", "", "");
        assertEquals(before, content.getChildCount());
        assertEquals(LoadingToast.DISPOSED, toast.getState());
        plugin.showOrHide("", "", "");
        assertEquals(before, content.getChildCount());

        // once the activity is replaced, the overlay shows over the new one
        engine.getPlugins().detachFromActivity();
        Activity next = Robolectric.buildActivity(HiddenNameActivity.class).setup().get();
        // After reattaching, the plugin targets the new activity, so the old content keeps its
        // original count and only the new one gains the overlay.
        engine.getPlugins().attachToActivity(next);
        plugin.showOrHide("Loading", "again", "show");
        assertEquals(before, content.getChildCount());
        assertEquals(before + 1, ((ViewGroup) next.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void installIdIsMadeOnceAndKeptAcrossRestarts() {
        // Clears the cached id so the first call has to create or load it.
        InstallationId.installationId = null;
        MethodCallHandler handler = Calls.attach(new DevicePlugin());
        String id = (String) Calls.call(handler, null).value;
        // Parsing as a UUID and formatting back must give the same string, so the id is a
        // canonical UUID; the second call must return the same id.
        assertEquals(id, UUID.fromString(id).toString());
        assertEquals(id, Calls.call(handler, null).value);

        InstallationId.installationId = null; // as in a new process: read back from the preferences
        assertEquals(id, Calls.call(Calls.attach(new DevicePlugin()), null).value);
        // After the reload the cached field and the getter hold the very same object.
        assertSame(InstallationId.installationId, InstallationId.getInstallationId());
    }
}
