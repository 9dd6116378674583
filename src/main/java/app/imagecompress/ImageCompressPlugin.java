/*
 * Takes a file path over a Flutter method channel, checks that it names a non-empty regular file,
 * and hands it to a CompressTask. The task runs ImageCompressor.compressFile off the main thread,
 * which reads barcode text from the image, and replies with that text or an error. The Activity
 * from the activity binding serves as the Context for that work, so requests made before activity
 * attach pass null. Engine attach also registers a NativeViewFactory as a platform view.
 */
package app.imagecompress;

import android.app.Activity;
import android.os.AsyncTask;

import apkmanager.stringen.v1.H9f741363;

import app.nativeview.NativeViewFactory;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.platform.PlatformViewRegistry;

import java.io.File;

public class ImageCompressPlugin implements FlutterPlugin, MethodCallHandler, ActivityAware {
  /**
   * Created in onAttachedToEngine with this plugin as handler; onDetachedFromEngine only removes
   * the handler, leaving the channel object in place.
   */
  public MethodChannel channel;
  /**
   * Replaced on each attach or reattach and set to null on full detach; CompressTask reads it on
   * the background thread when it runs.
   */
  public Activity activity;
    /**
     * One task per request; it holds the Result so the reply is sent from onPostExecute, on the
     * main thread, once decoding finishes.
     */
    public class CompressTask extends AsyncTask {

        public final String filePath;
        public final Result result;

        public CompressTask(final String filePath, final Result result) {
            this.filePath = filePath;
            this.result = result;
        }

        @Override
        public Object doInBackground(final Object[] paramsArray) {
            final String[] params = (String[]) paramsArray;
            // The params array carries the same path, but compressFile ignores it and reads the
            // filePath field.
            return compressFile(params);
        }

        @Override
        public void onPostExecute(final Object compressedPathObject) {
            final String compressedPath = (String) compressedPathObject;
            deliverResult(compressedPath);
        }

        public String compressFile(final String... params) {
            try {
                final File file = new File(filePath);
                // Re-checks the file on the background thread, so a file removed or emptied after
                // compressImage validated it yields null, which deliverResult turns into an error;
                // any exception also maps to null.
                return (!file.exists() || !file.isFile() || file.length()==0) ? null
                : ImageCompressor.compressFile(activity, filePath);
            } catch(Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }

        /**
         * A null path replies with error, otherwise with success carrying the decoded text, so the
         * Result gets exactly one reply.
         */
        public void deliverResult(final String filePath) {
            super.onPostExecute(filePath);
            if (filePath == null) {
                result.error( H9f741363._se_v1("").intern(), null, null);
            } else{
                result.success(filePath);
            }
        }
    }

  public void compressImage(MethodCall call, Result result) {
    final String filePath = call.argument(H9f741363._se_v1("").intern());
    // Each check replies with an error and returns before any task starts, keeping one reply per
    // request; the order is missing or empty argument, nonexistent path, non-regular file such as
    // a directory, then zero length.
    if (filePath == null || filePath.isEmpty() ) {
        result.error(H9f741363._se_v1("").intern(),
                H9f741363._se_v1("").intern(),null);
        return;
    }
    final File file = new File(filePath);
    if (!file.exists()) {
        result.error(H9f741363._se_v1("").intern(),
                H9f741363._se_v1("").intern() + filePath,null);
        return;
    }
    if (!file.isFile()) {
        result.error(H9f741363._se_v1("").intern(),
                H9f741363._se_v1("").intern() + filePath,null);
        return;
    }
    if (file.length()==0) {
        result.error(H9f741363._se_v1("").intern(),
                H9f741363._se_v1("").intern() + filePath,null);
        return;
    }
    // The path goes both to the constructor and to execute.
    new CompressTask(filePath, result).execute(new String[]{filePath});
}
  @Override
  public void onAttachedToActivity(ActivityPluginBinding activityPluginBinding) {
   activity = activityPluginBinding.getActivity();
  }

  @Override
  public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(),
            H9f741363._se_v1("").intern());
    // Calls on this channel are dispatched to onMethodCall of this instance.
    channel.setMethodCallHandler(this);
    PlatformViewRegistry platformViewRegistry = flutterPluginBinding.getPlatformViewRegistry();
    NativeViewFactory nativeViewFactory = new NativeViewFactory(flutterPluginBinding.getBinaryMessenger());

    // The factory shares the engine's messenger with the method channel.
    platformViewRegistry.registerViewFactory(H9f741363._se_v1("").intern(), nativeViewFactory);
  }

  @Override
  public void onDetachedFromActivity() {
    activity = null;
  }

  @Override
  public void onDetachedFromActivityForConfigChanges() {
  }

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding flutterPluginBinding) {
    // After this, calls on the channel are no longer routed to this plugin.
    channel.setMethodCallHandler(null);
  }

  @Override
  public void onMethodCall(MethodCall call, Result result) {
    // Exactly one method name is served; anything else gets notImplemented.
    if (call.method.equals(H9f741363._se_v1("").intern())) {
      compressImage(call, result);
    } else {
      result.notImplemented();
    }
  }

  @Override
  public void onReattachedToActivityForConfigChanges(ActivityPluginBinding activityPluginBinding) {
    // Reattach restores the field; the config-change detach above leaves the old Activity in it
    // until then.
    activity = activityPluginBinding.getActivity();
  }
}
