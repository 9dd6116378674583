/*
 * Defines six fixed status values, each pairing an int code with a label, and maps ints back to
 * them.
 */
package app.device;

import apkmanager.stringen.v1.StringDecoder;

public final class StatusCode {
    public static final StatusCode STATUS_ALT = new StatusCode(2, StringDecoder._se_v1("").intern());
    public static final StatusCode STATUS_CANCELLED = new StatusCode(-2, StringDecoder._se_v1("").intern());
    public static final StatusCode STATUS_ERROR = new StatusCode(-1, StringDecoder._se_v1("").intern());
    public static final StatusCode STATUS_FATAL = new StatusCode(-3, StringDecoder._se_v1("").intern());
    public static final StatusCode STATUS_NONE = new StatusCode(0, StringDecoder._se_v1("").intern());
    public static final StatusCode STATUS_OK = new StatusCode(1, StringDecoder._se_v1("").intern());
    public final int code;
    public final String label;

    public StatusCode(int i, String str) {
        this.code = i;
        this.label = str;
    }

    public int getCode() {
        return this.code;
    }

    // Unknown codes map to STATUS_OK.
    public static StatusCode fromCode(int i) {
        if (i == -3) {
            return STATUS_FATAL;
        }
        if (i == -2) {
            return STATUS_CANCELLED;
        }
        if (i == -1) {
            return STATUS_ERROR;
        }
        if (i == 0) {
            return STATUS_NONE;
        }
        // Codes -3 to 0 and 2 return their own constants. 1 and any other value, such as 7 or -4,
        // fall through to STATUS_OK.
        return i != 2 ? STATUS_OK : STATUS_ALT;
    }
}
