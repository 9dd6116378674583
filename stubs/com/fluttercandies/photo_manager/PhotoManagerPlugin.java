// Stand-in for the photo_manager Flutter plugin: a plugin that does nothing.
package com.fluttercandies.photo_manager;

import absentplugins.AbsentPlugin;

public class PhotoManagerPlugin extends AbsentPlugin {
}
