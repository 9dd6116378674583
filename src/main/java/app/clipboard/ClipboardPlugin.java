/*
 * Bridges a Flutter method channel to the Android clipboard. onAttachedToEngine stores the
 * application context and registers this object as the channel's handler. onMethodCall routes
 * three method names to a version string, writeClipboard or readClipboard, and replies
 * notImplemented to any other name. Writing puts a string as a raw URI, a byte array as a file on
 * external storage whose path becomes a raw URI, and anything else as plain text. Reading returns
 * the first clip item's URI path, or else a byte-array extra from its intent, or null. The context
 * field is set only on attach, so the clipboard methods depend on attach having run first.
 */
package app.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.annotation.NonNull;

import apkmanager.stringen.v1.StringDecoder;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.FileOutputStream;

public class ClipboardPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    public Context context;
    public MethodChannel channel;
    public String logTag = StringDecoder.decode("").intern();
    public String packageName = "";
    public ClipboardPlugin() {

    }

    /**
     * Builds a file name by placing a timestamp between two fixed pieces, writes all the bytes
     * into that file under a directory on external storage, and returns the directory joined with
     * the name. If the directory cannot be created, or the write throws, it returns only the
     * directory path, so callers then get a directory rather than a file.
     */
    public final String saveBytesToFile(byte[] data) {
        String destFileName = StringDecoder.decode("").intern() + System.currentTimeMillis() + StringDecoder.decode("").intern();
        String destFileDir = Environment.getExternalStorageDirectory().getPath() + StringDecoder.decode("").intern();
        File file = new File(destFileDir);
        if (!file.exists()) {
            if (!ensureDirectory(file)) {
                return destFileDir;
            }
        }
        try {
            File destFile = new File(destFileDir, destFileName);
            if (!destFile.exists()) {
                destFile.createNewFile();
            }
            FileOutputStream fout = new FileOutputStream(destFile);
            fout.write(data);
            fout.flush();
            fout.close();
            return destFileDir + StringDecoder.decode("").intern() + destFileName;
        } catch (Exception e) {
            Log.e(logTag, StringDecoder.decode("").intern() + e.getMessage());
            return destFileDir;
        }
    }

    /**
     * Creates dir and any missing ancestors; a null or already existing dir counts as success.
     * When the parent is missing it first recurses on the parent, then calls itself again on dir,
     * which now finds the parent present and reaches mkdirs. A false result from mkdirs still
     * counts as success if the directory exists by then.
     */
    public final Boolean ensureDirectory(File dir) {
        if (dir == null)
            return true;
        if (dir.exists())
            return true;
        File parent = dir.getParentFile();
        if (null != parent) {
            if (!parent.exists()) {
                if (ensureDirectory(parent) && ensureDirectory(dir))
                    return true;
                return false;
            }
        }
        boolean result = dir.mkdirs() || dir.exists();
        if (!result) Log.e(logTag, StringDecoder.decode("").intern() + dir);
        return result;
    }

    public Object readClipboard() {
        ClipboardManager mClipboardManager = (ClipboardManager) context.getSystemService(StringDecoder.decode("").intern());
        ClipData readData = mClipboardManager.getPrimaryClip();
        if (readData != null) {
            // Only the first item of the clip is read; any later items are ignored.
            ClipData.Item item = readData.getItemAt(0);
            Uri uri = item.getUri();
            if (uri != null) return uri.getPath();
            Intent intent = item.getIntent();
            if (intent != null) {
                return intent.getByteArrayExtra(StringDecoder.decode("").intern());
            }
        }
        return null;
    }

    public void writeClipboard(Object object) {
        if (object == null) return;
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(StringDecoder.decode("").intern());
        ClipData clip = null;
        if (object instanceof String) {
            clip = ClipData.newRawUri(StringDecoder.decode("").intern(), Uri.parse(object.toString()));
        } else if ((object instanceof byte[])) {
            // The clip holds whatever path saveBytesToFile returns, which is only the directory
            // path when saving failed.
            String fileUri = saveBytesToFile((byte[]) object);
            clip = ClipData.newRawUri(StringDecoder.decode("").intern(), Uri.parse(fileUri));
        } else {
            clip = ClipData.newPlainText(StringDecoder.decode("").intern(), object.toString());
        }
        if (clip != null)
            clipboard.setPrimaryClip(clip);
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        final BinaryMessenger messenger = flutterPluginBinding.getBinaryMessenger();
        channel = new MethodChannel(messenger, StringDecoder.decode("").intern());
        channel.setMethodCallHandler(this);
        context = flutterPluginBinding.getApplicationContext();
        packageName = context.getPackageName();
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // Only the handler is cleared; the context and channel fields keep their values.
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if (call.method.equals(StringDecoder.decode("").intern())) {
            result.success(StringDecoder.decode("").intern() + android.os.Build.VERSION.RELEASE);
        } else if (call.method.equals(StringDecoder.decode("").intern())) {
            Log.d(logTag, StringDecoder.decode("").intern() + call.arguments);
            writeClipboard(call.arguments);
            result.success(true);
        } else if (call.method.equals(StringDecoder.decode("").intern())) {
            result.success(readClipboard());
        } else {
            result.notImplemented();
        }
    }
}
