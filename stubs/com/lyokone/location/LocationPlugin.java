// Stand-in for the location Flutter plugin: a plugin that does nothing.
package com.lyokone.location;

import absentplugins.AbsentPlugin;

public class LocationPlugin extends AbsentPlugin {
}
