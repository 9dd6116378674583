// Stand-in for the shared_preferences Flutter plugin: a plugin that does nothing.
package io.flutter.plugins.sharedpreferences;

import absentplugins.AbsentPlugin;

public class SharedPreferencesPlugin extends AbsentPlugin {
}
