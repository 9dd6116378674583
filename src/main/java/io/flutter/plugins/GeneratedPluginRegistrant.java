/*
 * Attaches a fixed, ordered list of Flutter plugins to one FlutterEngine through its plugin
 * registry. One static method creates each plugin with its no-argument constructor and passes it
 * to flutterEngine.getPlugins().add, one statement per plugin, each wrapped in its own try/catch.
 * The only state it touches is the engine's registry, so the result depends on the engine passed
 * in and on the order of the statements below. A failed registration is logged and skipped, and
 * the method goes on to the next plugin instead of stopping.
 */
package io.flutter.plugins;

import camera.CameraDriver;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import apkmanager.stringen.v1.StringDecoder;

import com.custom.custom_camera.CameraPlugin;
import com.example.anticheat.AntiCheatPlugin;
import com.fluttercandies.photo_manager.PhotoManagerPlugin;
import com.github.dart_lang.jni.JniPlugin;
import com.lyokone.location.LocationPlugin;
import com.nornevia.video_life.BargroundPlugin;
import com.pichillilorenzo.flutter_inappwebview_android.InAppWebViewFlutterPlugin;
import com.tencent.vod.flutter.SuperPlayerPlugin;

import apiavailability.ApiAvailability;
import battery.BatteryPlugin;
import app.clipboard.ClipboardPlugin;
import connectivity.ConnectivityPlugin;
import contacts.ContactsPlugin;
import cookie.CookiePlugin;
import app.crypto.DevicePlugin;
import download.DownloadPlugin;
import filepicker.FilePickerPlugin;
import haptic.HapticPlugin;
import app.imagecompress.ImageCompressPlugin;
import app.toast.LoadingPlugin;
import notification.NotificationPlugin;
import app.platformversion.PlatformVersionPlugin;
import app.plugin.PlayerPlugin;
import app.media.FlutterPluginHost;
import process.ProcessPlugin;
import route.RoutePlugin;
import scan.ScanPlugin;
import screen.ScreenPlugin;
import shortcut.ShortcutPlugin;
import signature.SignaturePlugin;
import speech.SpeechPlugin;
import app.sysinfo.SystemInfoPlugin;
import torch.TorchPlugin;
import videothumb.VideoThumbPlugin;
import wakelock.WakelockPlugin;

import io.flutter.Log;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.flutter_plugin_android_lifecycle.FlutterAndroidLifecyclePlugin;
import io.flutter.plugins.imagepicker.ImagePickerPlugin;
import io.flutter.plugins.pathprovider.PathProviderPlugin;
import io.flutter.plugins.sharedpreferences.SharedPreferencesPlugin;
import io.flutter.plugins.urllauncher.UrlLauncherPlugin;
import io.sentry.flutter.SentryFlutterPlugin;

import errors.ErrorReportPlugin;

import filesystem.FileSystemPlugin;

import websocket.WebSocketPlugin;

import mediainfo.MediaInfoPlugin;

import network.NetworkPlugin;

import storage.StoragePlugin;

import permission.PermissionHelper;

import sensor.SensorPlugin;

import lens.LensFacing;

import app.channel2.NativePlugin;

import animplayer.FileAnimPlayer;

/**
 * The androidx Keep annotation tells code shrinking tools to retain this class. The Flutter
 * embedding finds GeneratedPluginRegistrant by its class name through reflection, so nothing needs
 * to refer to it statically for it to be used.
 */
@Keep
public final class GeneratedPluginRegistrant {
  private static final String TAG = "";
  /**
   * Registers the plugins in the order written, top to bottom. If one plugin's attach step needs
   * another to be attached already, it has to come later in this list. A null engine makes
   * getPlugins throw NullPointerException inside each try. Every block then catches and logs that
   * exception, so the method finishes with nothing registered.
   */
  public static void registerWith(@NonNull FlutterEngine flutterEngine) {
    // The tag is computed once, interned, and reused by every catch block below, so all failures
    // are logged under the same tag. This line sits outside any try, so an exception thrown here
    // ends the method before any plugin is registered.
    String logTag = StringDecoder._se_v1("").intern();
    // This pattern repeats for every plugin. The constructor and the add call share one try, so an
    // exception from either is caught and logged, and the next block still runs. Only Exception is
    // caught. An Error such as NoClassDefFoundError or OutOfMemoryError thrown while constructing
    // a plugin escapes the method, and none of the plugins after it get registered.
    try {
      // This plugin is added first, so it is in the registry before any later plugin is
      // constructed or added.
      flutterEngine.getPlugins().add(new ErrorReportPlugin());
    } catch(Exception e) {
      // Passing the exception as the third argument puts its stack trace in the log entry. The
      // message argument is computed anew on each failure, while the tag comes from logTag.
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FileAnimPlayer());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new CameraDriver());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new StoragePlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new NetworkPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new CameraPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new SystemInfoPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new LensFacing());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      // This class is named by its fully qualified name instead of an import, which does not
      // change behavior. The share file plugin two blocks below is written the same way.
      flutterEngine.getPlugins().add(new keepawake.KeepAwakePlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new PermissionHelper());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new sharefile.ShareFilePlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new CookiePlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new InAppWebViewFlutterPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FilePickerPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new ProcessPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new NotificationPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new ClipboardPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new PlayerPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FlutterAndroidLifecyclePlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FlutterPluginHost());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new ImageCompressPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new MediaInfoPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new ShortcutPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new HapticPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new PlatformVersionPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new AntiCheatPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new SignaturePlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new VideoThumbPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new ImagePickerPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new ContactsPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new JniPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new ConnectivityPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new LocationPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new LoadingPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new DevicePlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new SensorPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new BatteryPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new ApiAvailability());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new PathProviderPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FileSystemPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new PhotoManagerPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new WakelockPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new ScreenPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new TorchPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      // Each plugin instance is created fresh on every call. Calling registerWith again on the
      // same engine therefore constructs a second set of objects, and what happens to a repeated
      // plugin class is decided by the engine's registry, not by this method.
      flutterEngine.getPlugins().add(new SentryFlutterPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new SharedPreferencesPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new SuperPlayerPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new NativePlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new UrlLauncherPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new WebSocketPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new DownloadPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new BargroundPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new SpeechPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new ScanPlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
    try {
      // This is the last registration. The method returns void and keeps no record of which blocks
      // failed, so the log entries are the only sign that a plugin was skipped.
      flutterEngine.getPlugins().add(new RoutePlugin());
    } catch(Exception e) {
      Log.e(logTag, StringDecoder._se_v1("").intern(), e);
    }
  }
}
