// Stand-in for the sentry_flutter Flutter plugin: a plugin that does nothing.
package io.sentry.flutter;

import absentplugins.AbsentPlugin;

public class SentryFlutterPlugin extends AbsentPlugin {
}
