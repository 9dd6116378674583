// Stand-in for the VOD super player Flutter plugin: a plugin that does nothing.
package com.tencent.vod.flutter;

import absentplugins.AbsentPlugin;

public class SuperPlayerPlugin extends AbsentPlugin {
}
