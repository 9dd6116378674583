// Stand-in for the image_picker Flutter plugin: a plugin that does nothing.
package io.flutter.plugins.imagepicker;

import absentplugins.AbsentPlugin;

public class ImagePickerPlugin extends AbsentPlugin {
}
