// Stand-in for a Flutter plugin that only the registrant names (renamed; its code is not in this tree): a plugin that does nothing.
package screen;

import absentplugins.AbsentPlugin;

public class ScreenPlugin extends AbsentPlugin {
}
