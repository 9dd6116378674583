// Stand-in for the jni Flutter plugin (package:jni): a plugin that does nothing.
package com.github.dart_lang.jni;

import absentplugins.AbsentPlugin;

public class JniPlugin extends AbsentPlugin {
}
