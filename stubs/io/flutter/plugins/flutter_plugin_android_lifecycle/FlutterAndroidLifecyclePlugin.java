// Stand-in for the flutter_plugin_android_lifecycle Flutter plugin: a plugin that does nothing.
package io.flutter.plugins.flutter_plugin_android_lifecycle;

import absentplugins.AbsentPlugin;

public class FlutterAndroidLifecyclePlugin extends AbsentPlugin {
}
