// Stand-in for the path_provider Flutter plugin: a plugin that does nothing.
package io.flutter.plugins.pathprovider;

import absentplugins.AbsentPlugin;

public class PathProviderPlugin extends AbsentPlugin {
}
