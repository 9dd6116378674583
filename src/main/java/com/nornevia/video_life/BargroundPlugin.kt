/*
 * Bridges a Flutter method channel to the service's start and stop controls, and stops the service
 * when the plugin detaches from its engine. The application context captured on attach is passed
 * to every start and stop.
 */
package com.nornevia.video_life

import android.content.Context
import android.os.Build

import apkmanager.stringen.v1.StringDecoder

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class BargroundPlugin : FlutterPlugin, MethodCallHandler {
    private lateinit var channel: MethodChannel
    private var appContext: Context? = null

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        appContext = flutterPluginBinding.applicationContext
        channel = MethodChannel(
            flutterPluginBinding.binaryMessenger, 
            StringDecoder._se_v1("").intern()
            )
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        // Stops the service on detach, so it does not outlive the engine that started it.
        appContext?.let { BargroundPlayer.stop(it) }
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            // Replies with a fixed prefix followed by the Android release string, such as 14.
            StringDecoder._se_v1("").intern() -> result.success(StringDecoder._se_v1("").intern() + Build.VERSION.RELEASE)
            StringDecoder._se_v1("").intern() -> {
                 // Requires onAttachedToEngine to have run first, or the null context throws.
                 // Replies null even when start skipped because the service was already running.
                 BargroundPlayer.start(appContext!!)
                 result.success(null)
            }
            StringDecoder._se_v1("").intern() -> {
                 BargroundPlayer.stop(appContext!!)
                 result.success(null)
            }
            else -> result.notImplemented()
        }
    }
}
