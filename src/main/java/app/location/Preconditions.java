/*
 * Range checks for list indices that return the index when it is valid and otherwise throw
 * IndexOutOfBoundsException with a message built by MessageFormatter. A negative size found while
 * building a message throws IllegalArgumentException instead.
 */
package app.location;

import apkmanager.stringen.v1.StringDecoder;

public abstract class Preconditions {
    public static void checkPositionIndexes(int start, int end, int size) {
        // Valid when 0 <= start <= end <= size. The message names start if it is out of range,
        // else end, else the reversed pair; e.g. start 3, end 2 and size 5 report end below start.
        if (start < 0 || end < start || end > size) {
            String s;
            if (start < 0 || start > size) {
                s = badPositionIndex(start, size, StringDecoder._se_v1("").intern());
            } else if (end < 0 || end > size) {
                s = badPositionIndex(end, size, StringDecoder._se_v1("").intern());
            } else {
                s = MessageFormatter.format(StringDecoder._se_v1("").intern(), end, start);
            }
            throw new IndexOutOfBoundsException(s);
        }
    }

    // The desc argument is not used; the message always carries a fixed description.
    public static int checkElementIndex(int index, int size, String desc) {
        // Element indices must lie in [0, size): for size 5, index 5 fails here, though
        // checkPositionIndex accepts it.
        if (index < 0 || index >= size) {
            String name = StringDecoder._se_v1("").intern();
            String s;
            if (index >= 0) {
                if (size < 0) {
                    throw new IllegalArgumentException(new StringBuilder(15 + String.valueOf(size).length()).append(StringDecoder._se_v1("").intern()).append(size).toString());
                }
                s = MessageFormatter.format(StringDecoder._se_v1("").intern(), name, index, size);
            } else {
                s = MessageFormatter.format(StringDecoder._se_v1("").intern(), name, index);
            }
            throw new IndexOutOfBoundsException(s);
        }
        return index;
    }

    // The desc argument is not used; the message always carries a fixed description.
    public static int checkPositionIndex(int index, int size, String desc) {
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException(badPositionIndex(index, size, StringDecoder._se_v1("").intern()));
        }
        return index;
    }

    public static String badPositionIndex(int index, int size, String desc) {
        // A negative index is reported without looking at size, so size is only validated on the
        // other path.
        if (index < 0) {
            return MessageFormatter.format(StringDecoder._se_v1("").intern(), desc, index);
        }
        if (size < 0) {
            throw new IllegalArgumentException(new StringBuilder(15 + String.valueOf(size).length()).append(StringDecoder._se_v1("").intern()).append(size).toString());
        }
        return MessageFormatter.format(StringDecoder._se_v1("").intern(), desc, index, size);
    }
}
