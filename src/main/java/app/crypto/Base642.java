/*
 * Converts between byte arrays and Base 64 char arrays, using the alphabet string and a 256-entry
 * reverse table built when the class loads. encode pads with alphabet[64]. decode skips characters
 * whose table entry is -1 and checks that it produced the byte count it predicted.
 */
package app.crypto;

import apkmanager.stringen.v1.StringDecoder;

/**
 * Base 64 encoding and decoding.
 */
public abstract class Base642 {
    /**
     * Needs at least 65 characters: indexes 0 to 63 are digits and index 64 is the padding
     * character that encode writes.
     */
    public static char[] alphabet = StringDecoder._se_v1("").intern().toCharArray();

    /**
     * Codes 65 to 90, 97 to 122 and 48 to 57 map to 0 to 25, 26 to 51 and 52 to 61. Code 43 maps
     * to 62 and code 47 to 63, and every other entry stays -1.
     */
    public static byte[] decodeTable = new byte[256];
    static {
        for (int i = 0; i < 256; i ++) {
            decodeTable[i] = (byte) -1;
        }
        for (int i = 65; i < 91; i ++) {
            decodeTable[i] = (byte) (i - 65);
        }
        for (int i = 97; i < 123; i ++) {
            decodeTable[i] = (byte) (i - 97 + 26);
        }
        for (int i = 48; i < 58; i ++) {
            decodeTable[i] = (byte) (i - 48 + 52);
        }
        decodeTable[43] = 62;
        decodeTable[47] = 63;
    }

    /**
     * Encodes the input array as a Base 64 String. No newlines or other special
     * characters are inserted.
     */
    public static char[] encode(byte[] dataToEncode) {
        // Each 3-byte group, full or partial, yields 4 chars; for example, 4 bytes give
        // ((4+2)/3)*4 = 8.
        char[] c = new char[((dataToEncode.length + 2) / 3) * 4];
        for (int i = 0, j = 0; i < dataToEncode.length; i += 3, j += 4) {
            boolean quad = false;
            boolean trip = false;
            int val = (0xFF & (int)dataToEncode[i]);
            val <<= 8;
            if ((i+1) < dataToEncode.length) {
                val |= (0xFF & (int)dataToEncode[i+1]);
                trip = true;
            }
            val <<= 8;
            if ((i+2) < dataToEncode.length) {
                val |= (0xFF & (int)dataToEncode[i+2]);
                quad = true;
            }
            // A group with one byte pads both of its last chars; a group with two bytes pads only
            // the last one.
            c[j+3] = alphabet[(quad ? (val & 0x3F) : 64)];
            val >>= 6;
            c[j+2] = alphabet[(trip ? (val & 0x3F) : 64)];
            val >>= 6;
            c[j+1] = alphabet[val & 0x3F];
            val >>= 6;
            c[j] = alphabet[val & 0x3F];
        }
        return c;
    }

    /**
     * Decodes a Base 64 encoded block back into the actual bytes that it
     * represents.
     */
    public static byte[] decode(char[] dataToDecode) {
        // len assumes every char except a trailing '=' is a digit: a 4-char block ending in '=='
        // gives 3-2 = 1 byte. Any other skipped char leaves index short of len and reaches the
        // Error.
        int len = ((dataToDecode.length + 3) / 4) * 3;
        if (dataToDecode.length > 0 && dataToDecode[dataToDecode.length-1] == '=') {
            --len;
        }
        if (dataToDecode.length > 1 && dataToDecode[dataToDecode.length-2] == '=') {
            --len;
        }
        byte[] out = new byte[len];
        int shift = 0;
        int accum = 0;
        int index = 0;
        for (int ix = 0; ix < dataToDecode.length; ix++) {
            // Masking with 0xFF folds chars above 255 into the table's range.
            int value = decodeTable[(int)dataToDecode[ix] & 0xFF];
            if (value >= 0) {
                accum <<= 6;
                shift += 6;
                accum |= value;
                if (shift >= 8) {
                    shift -= 8;
                    // shift drops below 8 after each byte, so only accum's low bits are read, and
                    // higher bits pushed out by later shifts do no harm.
                    out[index++] = (byte) ((accum >> shift) & 0xff);
                }
            }
        }
        if (index != out.length) throw new Error(StringDecoder._se_v1("").intern());
        return out;
    }
}
