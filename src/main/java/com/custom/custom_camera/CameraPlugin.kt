/*
 * Connects a Flutter method channel to a native camera screen. On engine attach it stores the
 * application context and registers itself as the channel handler. Each incoming call does one of
 * three things: it returns a version string, it copies settings from a map argument into static
 * fields of CameraActivity and starts that activity, or it finishes the running CameraActivity
 * instance. The activity lifecycle callbacks replace the stored context with the current activity
 * on attach and set it back to the application context on detach. The launch can skip its
 * transition animation only while an activity is attached.
 */
package com.custom.custom_camera

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import apkmanager.stringen.v1.StringDecoder
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/** CameraPlugin */
class CameraPlugin: FlutterPlugin, MethodCallHandler, ActivityAware {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private lateinit var channel : MethodChannel
  /**
   * Holds the application context after engine attach, or the activity while one is attached; the
   * launch branch dereferences it with !!, so it must be set by then.
   */
  private var context: Context? = null
  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    context = flutterPluginBinding.applicationContext
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, StringDecoder._se_v1("").intern())
    channel.setMethodCallHandler(this)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    if (call.method == StringDecoder._se_v1("").intern()) {
      result.success(StringDecoder._se_v1("").intern() + Build.VERSION.RELEASE)
    }else if (call.method == StringDecoder._se_v1("").intern()) {
      // Stored before the activity starts; this branch never answers result itself, so the reply
      // depends on whatever later reads pendingResult.
      CameraActivity.pendingResult = result
      // Unchecked cast; in the next lines a missing key or a value of the wrong type makes the
      // cast to Int or String throw.
      val arguments = call.arguments as Map<String, Any?>
      CameraActivity.trackStyle = arguments[StringDecoder._se_v1("").intern()] as Int
      CameraActivity.lensFacing = arguments[StringDecoder._se_v1("").intern()] as Int
      CameraActivity.indicatorStyle = arguments[StringDecoder._se_v1("").intern()] as Int
      CameraActivity.savedFlashMode = arguments[StringDecoder._se_v1("").intern()] as Int
      CameraActivity.accentColor = arguments[StringDecoder._se_v1("").intern()] as String
      val intent = Intent(context, CameraActivity::class.java)
      context!!.startActivity(intent)
      val indi = arguments[StringDecoder._se_v1("").intern()]
      // Only an integer 0 under this key suppresses the transition, and only when context is an
      // Activity, since overridePendingTransition exists only on Activity.
      if(indi is Int && indi == 0) {
        if(context is Activity)
        (context as Activity).overridePendingTransition(0,0)
      }

    } else if (call.method == StringDecoder._se_v1("").intern()){
      // When no instance is recorded nothing is finished, but the call still succeeds with null.
      if (CameraActivity.instance != null) {
        CameraActivity.instance!!.finish()
      }
      result.success(null)
    }else {
      result.notImplemented()
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    context = binding.activity
  }

  override fun onDetachedFromActivityForConfigChanges() {
    onDetachedFromActivity()
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    onAttachedToActivity(binding)
  }

  override fun onDetachedFromActivity() {
    // Falls back to the application context so no activity reference remains; config changes pass
    // through here and then reattach via onAttachedToActivity.
    context = context?.applicationContext
  }
}
