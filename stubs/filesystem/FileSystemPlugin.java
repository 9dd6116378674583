// Stand-in for a Flutter plugin that only the registrant names (renamed; its code is not in this tree): a plugin that does nothing.
package filesystem;

import absentplugins.AbsentPlugin;

public class FileSystemPlugin extends AbsentPlugin {
}
