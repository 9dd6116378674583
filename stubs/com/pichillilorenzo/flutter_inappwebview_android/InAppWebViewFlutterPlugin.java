// Stand-in for the flutter_inappwebview Flutter plugin: a plugin that does nothing.
package com.pichillilorenzo.flutter_inappwebview_android;

import absentplugins.AbsentPlugin;

public class InAppWebViewFlutterPlugin extends AbsentPlugin {
}
