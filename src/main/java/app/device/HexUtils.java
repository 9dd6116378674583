/*
 * Turns a byte array into a hexadecimal string of two characters per byte, high nibble first, by
 * indexing a digit table string.
 */
package app.device;

import apkmanager.stringen.v1.H9f741363;

public abstract class HexUtils {

    public static String toHex(byte[] b) {
        StringBuilder buf = new StringBuilder(b.length * 2);
        for (short s : b) {
            // Masking with 0xff undoes sign extension, so byte -1 becomes 255 and indexes
            // positions 15 and 15 of the digit table.
            short i = (short) (s & 0xff);
            String hexdigits = H9f741363._se_v1("").intern();
            buf.append(hexdigits.charAt((byte) (i >> 4)));
            buf.append(hexdigits.charAt((byte) (i & 0x0f)));
        }
        return buf.toString();
    }

}
