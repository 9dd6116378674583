package app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.os.Looper;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import org.robolectric.RuntimeEnvironment;

/** Calls a plugin as the Dart side would, and keeps its answer. */
public class Calls implements MethodChannel.Result {
    public volatile Object value;
    public volatile boolean answered, failed, notImplemented;

    /** Attaches the plugin to a new engine as the start does; gives the handler of its channel. */
    public static MethodChannel.MethodCallHandler attach(FlutterPlugin plugin) {
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        engine.getPlugins().add(plugin);
        return engine.getDartExecutor().getMethodCallHandler("");
    }

    public static Calls call(MethodChannel.MethodCallHandler handler, Object arguments) {
        Calls answer = new Calls();
        handler.onMethodCall(new MethodCall("", arguments), answer);
        return answer;
    }

    /** A context that gives the named system service under the hidden name "", as a decoded build would. */
    public static Context serving(Context base, String service) {
        return new ContextWrapper(base) {
            @Override
            public Object getSystemService(String name) {
                return super.getSystemService(name.isEmpty() ? service : name);
            }
        };
    }

    /** Runs the main looper until the answer comes from the handler's worker. */
    public Calls await() throws InterruptedException {
        for (int i = 0; i < 2000 && !answered; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("no answer", answered);
        return this;
    }

    /** An MP4 file whose movie header (`mvhd`, version 0) gives a time scale of 1000 and the duration. */
    public static File mp4(int durationMs) throws IOException {
        ByteBuffer box = ByteBuffer.allocate(52);
        box.putInt(16).put("ftypisom".getBytes()).putInt(0);
        box.putInt(36).put("moov".getBytes()).putInt(28).put("mvhd".getBytes());
        box.putInt(0).putInt(0).putInt(0).putInt(1000).putInt(durationMs);
        File file = File.createTempFile("gift", ".mp4");
        Files.write(file.toPath(), box.array());
        return file;
    }

    /** A 4 by 4 PNG image file. */
    public static File png() throws IOException {
        File file = File.createTempFile("gift", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Call arguments read in order: every key is "" at run time, so one map can't hold them by key. */
    public static class InOrder extends HashMap<Object, Object> {
        final LinkedList<Object> values;

        public InOrder(Object... values) {
            this.values = new LinkedList<>(Arrays.asList(values));
        }

        @Override
        public Object get(Object key) {
            return values.poll();
        }
    }

    @Override
    public void success(Object result) {
        value = result;
        answered = true;
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        failed = true;
        answered = true;
    }

    @Override
    public void notImplemented() {
        notImplemented = true;
        answered = true;
    }
}
