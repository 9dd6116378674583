// Stand-in for the url_launcher Flutter plugin: a plugin that does nothing.
package io.flutter.plugins.urllauncher;

import absentplugins.AbsentPlugin;

public class UrlLauncherPlugin extends AbsentPlugin {
}
