/*
 * Flutter plugin that takes method calls from a channel and answers them natively. One method
 * returns a string built from the Android release version. Another shows or dismisses a loading
 * toast over the current activity. The activity arrives through the ActivityAware callbacks and is
 * held in a static field, and a ToastController is built from it lazily on the first show call.
 * Detaching from the activity clears both, so after reattachment the next call builds a new
 * controller.
 */
package app.toast;

import android.app.Activity;
import android.os.Build;

import apkmanager.stringen.v1.H9f741363;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

/** LoadingPlugin */
public class LoadingPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  public MethodChannel channel;
  /**
   * Static, so every instance shares it. It is null before onAttachedToActivity and after any
   * detach.
   */
  public static Activity activity;
  public ToastController controller;

  @Override
  public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
    channel = new MethodChannel(binding.getFlutterEngine().getDartExecutor(), H9f741363._se_v1("").intern());
    channel.setMethodCallHandler(this);
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    String method=call.method;
    // Arguments are read as a map. For the show branch, a missing key makes toString throw
    // NullPointerException.
    HashMap args=call.arguments();

    if (method.equals(H9f741363._se_v1("").intern())) {
      result.success(H9f741363._se_v1("").intern() + Build.VERSION.RELEASE);
    } else if(method.equals(H9f741363._se_v1("").intern())) {
      // The three values go to btnTxt, msg and type in this order.
      showOrHide(args.get(H9f741363._se_v1("").intern()).toString(),args.get(H9f741363._se_v1("").intern()).toString(),args.get(H9f741363._se_v1("").intern()).toString());
      result.success(H9f741363._se_v1("").intern());
    }else {
      result.notImplemented();
    }
  }
  /**
   * A type equal to the fixed string dismisses the toast. Any other type shows btnTxt and msg
   * joined by a fixed string, which LoadingToast.onDraw splits back into a title and a body.
   */
  public final void showOrHide(String btnTxt,String msg,String type) {
      if (controller == null) {
        controller = new ToastController(activity);
      }
      if(H9f741363._se_v1("").intern().equals(type)){
        controller.dismiss();
      }else{
      // Passing false means attach never plays the show animation for calls that come through this
      // plugin.
      controller.showMessage(btnTxt+H9f741363._se_v1("").intern()+msg,false);}

  }
  @Override
  public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    channel.setMethodCallHandler(null);
  }

  @Override
  public void onAttachedToActivity(ActivityPluginBinding binding) {
    activity=binding.getActivity();
  }
  @Override
  public void onDetachedFromActivity() {
    activity = null;
    // Clearing the controller forces a new one, bound to whichever activity attaches next, on the
    // following show call.
    controller = null;
  }
  @Override
  public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
    onAttachedToActivity(binding);
  }
  @Override
  public void onDetachedFromActivityForConfigChanges() {
    // A configuration change is handled as a full detach, so the new activity gets a fresh
    // controller.
    onDetachedFromActivity();
  }
}
