// Stand-in for a Flutter plugin that only the registrant names (renamed; its code is not in this tree): a plugin that does nothing.
package app.channel2;

import absentplugins.AbsentPlugin;

public class NativePlugin extends AbsentPlugin {
}
