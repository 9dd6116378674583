/*
 * Runs as a JUnit test even when started from main, because the activity, engine and main looper
 * exist only inside the environment the Robolectric runner sets up. run parses each line and turns
 * its JSON into the maps and lists a MethodCall carries. It then looks up the handler through the
 * engine's DartExecutor and calls it with a fresh PrintingResult. Finally it idles the main looper
 * so that replies posted there print before the next line is read.
 */
package evtario.dfh1n0fcohr.xsgiemiidqi9omx.kmivtxy0zka;

import android.os.Looper;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The start: launches MainActivity under Robolectric as Android would, lists the engine's plugins and
 * view types, then hands each line of standard input, "channel method json-arguments", to the
 * handler of that channel on the main looper, as the Dart side would, and prints what came back.
 * An empty channel or method name is written as "".
 */
@RunWith(RobolectricTestRunner.class)
public class StartConsole {
    public static void main(String[] args) {
        // runClasses blocks until run returns at end of input. The exit code is 0 only if the test
        // passed.
        System.exit(JUnitCore.runClasses(StartConsole.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FlutterEngine engine = activity.getFlutterEngine();
        System.out.println("MainActivity resumed; plugins: " + engine.getPlugins().getPlugins().size());
        engine.getPlugins().getPlugins().keySet().forEach(c -> System.out.println("  plugin " + c.getName()));
        engine.getPlatformViewRegistry().getFactories().keySet().forEach(t -> System.out.println("  view type '" + t + "'"));
        System.out.println("ready: <channel> <method> <JSON arguments>");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            // Trimming first turns a blank line into [""], which is then skipped. The limit of 3
            // keeps spaces inside the JSON, so ch m {"a": 1} splits into ch, m and {"a": 1}.
            String[] parts = line.trim().split("\\s+", 3);
            if (parts[0].isEmpty()) {
                continue;
            }
            String channel = unquote(parts[0]);
            String method = parts.length > 1 ? unquote(parts[1]) : "";
            // With no third part the arguments are null. Malformed JSON such as an unclosed brace
            // throws JSONException, which nothing here catches, so it ends the run.
            Object arguments = parts.length > 2 ? toJava(new JSONTokener(parts[2]).nextValue()) : null;
            MethodChannel.MethodCallHandler handler = engine.getDartExecutor().getMethodCallHandler(channel);
            if (handler == null) {
                System.out.println("not implemented (no handler on channel '" + channel + "')");
                continue;
            }
            try {
                handler.onMethodCall(new MethodCall(method, arguments), new PrintingResult());
            } catch (RuntimeException e) {
                System.out.println("threw " + e);
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Only the exact two-character token "" becomes empty; any other quoted text keeps its quotes.
     */
    private static String unquote(String s) {
        return s.equals("\"\"") ? "" : s;
    }

    /**
     * Converts recursively: {"a":[1,null]} becomes a map from a to the list [1, null].
     * JSONObject.NULL turns into null, and numbers, strings and booleans pass on unchanged.
     */
    private static Object toJava(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            JSONObject object = (JSONObject) json;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(toJava(((JSONArray) json).get(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }

    /**
     * If a handler never replies, nothing is printed for that line.
     */
    private static final class PrintingResult implements MethodChannel.Result {
        @Override
        public void success(Object result) {
            System.out.println("success: " + result);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            System.out.println("error: " + errorCode + " " + errorMessage + " " + errorDetails);
        }

        @Override
        public void notImplemented() {
            System.out.println("not implemented");
        }
    }
}
