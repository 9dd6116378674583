/*
 * Gives each of the four message sections, numbered 0 to 3, three names: the IdTable's short name,
 * an entry of longNames and an entry of updateNames. The array index equals the section number.
 */
package app.device;

import apkmanager.stringen.v1.StringDecoder;

// Names of the four message sections: short, long, and as an update message calls them.
public abstract class OpcodeNames {

    public static final IdTable names = new IdTable(StringDecoder._se_v1("").intern(), 3);
    public static final String[] longNames = {
            StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()
    };
    public static final String[] updateNames = {
            StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()
    };

    static {
        names.setMaxId(3);
        // Registers sections 0 to 3, matching the four entries of each array and the max id of 3.
        for (int i = 0; i < 4; i++) {
            names.register(i, StringDecoder._se_v1("").intern());
        }
    }

    public static String nameOf(int section) {
        return names.nameOf(section);
    }

    /**
     * The array index assumes section is 0 to 3, which checkId is called to check first.
     */
    public static String sectionName(int section) {
        names.checkId(section);
        return longNames[section];
    }

    public static String updateSectionName(int section) {
        names.checkId(section);
        return updateNames[section];
    }
}
