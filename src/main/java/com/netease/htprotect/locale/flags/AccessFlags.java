/*
 * Turns integer codes and bit masks into readable text labels. Each switch-based helper maps known
 * values to fixed labels from StringDecoder and otherwise returns a fallback label followed by the
 * value in hex. The helpers that can produce several labels collect them in a list and join them
 * through ListJoiner with a separator. The methods share no state and can be called in any order.
 */
package com.netease.htprotect.locale.flags;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is a private static helper and the class declares no fields, so results depend only
 * on the argument passed.
 */
public final class AccessFlags {

    /**
     * Gives codes -1 through 14 their own labels; any other value, for example 20, yields the
     * fallback label followed by "14", the hex of 20.
     */
    private static String codeName(int accessCode) {
        switch (accessCode) {
            case -1:
                return StringDecoder._se_v1("").intern();
            case 0:
                return StringDecoder._se_v1("").intern();
            case 1:
                return StringDecoder._se_v1("").intern();
            case 2:
                return StringDecoder._se_v1("").intern();
            case 3:
                return StringDecoder._se_v1("").intern();
            case 4:
                return StringDecoder._se_v1("").intern();
            case 5:
                return StringDecoder._se_v1("").intern();
            case 6:
                return StringDecoder._se_v1("").intern();
            case 7:
                return StringDecoder._se_v1("").intern();
            case 8:
                return StringDecoder._se_v1("").intern();
            case 9:
                return StringDecoder._se_v1("").intern();
            case 10:
                return StringDecoder._se_v1("").intern();
            case 11:
                return StringDecoder._se_v1("").intern();
            case 12:
                return StringDecoder._se_v1("").intern();
            case 13:
                return StringDecoder._se_v1("").intern();
            case 14:
                return StringDecoder._se_v1("").intern();
            default:
                // Integer.toHexString reads negative input as unsigned two's complement, so -2
                // gives "fffffffe" rather than "-2".
                return StringDecoder._se_v1("").intern() + Integer.toHexString(accessCode);
        }
    }


    /**
     * Only 0, 1 and 2 have fixed labels; for example 5 gives the fallback label plus "5".
     */
    private static String modeName(int accessMode) {
        switch (accessMode) {
            case 0:
                return StringDecoder._se_v1("").intern();
            // The default branch sits before cases 1 and 2, but a Java switch matches by value, so
            // 1 and 2 still reach their own labels.
            default:
                return StringDecoder._se_v1("").intern() + Integer.toHexString(accessMode);
            case 1:
                return StringDecoder._se_v1("").intern();
            case 2:
                return StringDecoder._se_v1("").intern();
        }
    }


    // Only the first matching bit is named.
    private static String accessModifiers(int modifierCode) {
        // The else-if chain adds at most one label, so the join returns that single label, or
        // whatever ListJoiner gives for an empty list when none of the tested bits is set, as for
        // 0.
        List<String> list = new ArrayList<String>();
        // Test order decides the result: 0x1001 matches 0x1000 here and never reaches the 0x1 test
        // further down, so reordering these branches changes the output for codes with several
        // bits set.
        if ((modifierCode & 0x1000) != 0) {
            list.add(StringDecoder._se_v1("").intern());
        } else
        if ((modifierCode & 0x40000000) != 0) {
            list.add(StringDecoder._se_v1("").intern());
        } else
        if ((modifierCode & 0x10) != 0) {
            list.add(StringDecoder._se_v1("").intern());
        } else
        if ((modifierCode & 0x20) != 0) {
            list.add(StringDecoder._se_v1("").intern());
        } else if ((modifierCode & 0x2000) != 0) {
            list.add(StringDecoder._se_v1("").intern());
        } else if ((modifierCode & 4) != 0) {
            list.add(StringDecoder._se_v1("").intern());
        } else if ((modifierCode & 1) != 0) {
            list.add(StringDecoder._se_v1("").intern());
        } else if ((modifierCode & 2) != 0) {
            list.add(StringDecoder._se_v1("").intern());
        } else if ((modifierCode & 0x40) != 0) {
            list.add(StringDecoder._se_v1("").intern());
        } else if ((modifierCode & 0x80) != 0) {
            list.add(StringDecoder._se_v1("").intern());
        } else if ((modifierCode & 0x100) != 0) {
            list.add(StringDecoder._se_v1("").intern());
        } else if ((modifierCode & 0x400) != 0) {
            list.add(StringDecoder._se_v1("").intern());
        } else if ((modifierCode & 0x800) != 0) {
            list.add(StringDecoder._se_v1("").intern());
        } else if ((modifierCode & 8) != 0) {
            list.add(StringDecoder._se_v1("").intern());
        } else if ((modifierCode & 0x200) != 0) {
            list.add(StringDecoder._se_v1("").intern());
        }

        return ListJoiner.join(list, StringDecoder._se_v1("").intern());
    }


    /**
     * Codes 0 through 3 have fixed labels; for example 10 gives the fallback label plus "a".
     */
    private static String stateName(int stateCode) {
        switch (stateCode) {
            case 0:
                return StringDecoder._se_v1("").intern();
            case 1:
                return StringDecoder._se_v1("").intern();
            case 2:
                return StringDecoder._se_v1("").intern();
            case 3:
                return StringDecoder._se_v1("").intern();
            default:
                return StringDecoder._se_v1("").intern() + Integer.toHexString(stateCode);
        }
    }


    // The high and the low nibble are named separately.
    private static String maskNames(int maskValue) {
        // The high nibble is kept in place, not shifted down, so its cases compare against 16, 32
        // and 48 (0x10, 0x20, 0x30). For maskValue 0x23, user is 0x20 (32) and group is 3; any
        // bits above 0xff are ignored.
        int user = maskValue & 0xf0;
        int group = maskValue & 0xf;

        // The capacity of 2 matches the most entries this method can add, one per nibble.
        List<String> list = new ArrayList<String>(2);

        // A zero nibble adds nothing, so 0x30 produces only the user label and 0 produces an empty
        // join.
        if (user != 0) {
            String username = null;
            switch (user) {
                case 16:
                    username = StringDecoder._se_v1("").intern();
                    break;
                case 32:
                    username = StringDecoder._se_v1("").intern();
                    break;
                case 48:
                    username = StringDecoder._se_v1("").intern();
                    break;
                default:
                    // The fallback shows the unshifted value, so a high nibble of 4 prints as
                    // "40".
                    username = StringDecoder._se_v1("").intern() + Integer.toHexString(user);
            }
            list.add(username);
        }

        if (group != 0) {
            String groupName = null;
            switch (group) {
                case 1:
                    groupName = StringDecoder._se_v1("").intern();
                    break;
                case 2:
                    groupName = StringDecoder._se_v1("").intern();
                    break;
                case 3:
                    groupName = StringDecoder._se_v1("").intern();
                    break;
                case 4:
                    groupName = StringDecoder._se_v1("").intern();
                    break;
                case 5:
                    groupName = StringDecoder._se_v1("").intern();
                    break;
                default:
                    // Low-nibble values 6 through 15 land here and print as a single hex digit,
                    // for example 12 as "c".
                    groupName = StringDecoder._se_v1("").intern() + Integer.toHexString(group);
            }
            list.add(groupName);
        }

        return ListJoiner.join(list, StringDecoder._se_v1("").intern());
    }


    /**
     * Bits 0x10 and 0x20 are named on their own and removed, then whatever remains is named by the
     * switch and always appended, so the result joins one to three labels. For 0x31, both bit
     * labels are added and the remainder 1 adds a third; for 0x10, the remainder 0 adds the case-0
     * label.
     */
    private static String flagNames(int flagValue) {
        List<String> list = new ArrayList<String>(3);
        if ((flagValue & 0x10) != 0) {
            // XOR clears the bit only because the test just confirmed it is set; if the bit stayed
            // in, 0x11 would reach the default branch instead of case 1.
            flagValue = flagValue ^ 0x10;
            list.add(StringDecoder._se_v1("").intern());
        }

        if ((flagValue & 0x20) != 0) {
            flagValue = flagValue ^ 0x20;
            list.add(StringDecoder._se_v1("").intern());
        }

        String flagName = null;
        // The remainder keeps every bit other than 0x10 and 0x20, so 0x14 leaves 4 and prints as
        // the fallback label plus "4".
        switch (flagValue) {
            case 0:
                flagName = StringDecoder._se_v1("").intern();
                break;
            case 1:
                flagName = StringDecoder._se_v1("").intern();
                break;
            case 2:
                flagName = StringDecoder._se_v1("").intern();
                break;
            case 3:
                flagName = StringDecoder._se_v1("").intern();
                break;
            default:
                flagName = StringDecoder._se_v1("").intern() + Integer.toHexString(flagValue);
        }

        list.add(flagName);
        return ListJoiner.join(list, StringDecoder._se_v1("").intern());
    }

}
