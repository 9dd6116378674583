/*
 * Validates ids and returns them unchanged so the calls can be used inline. A bad id throws
 * IllegalArgumentException with the id appended to the message.
 */
package app.device;

import apkmanager.stringen.v1.StringDecoder;

import java.util.UUID;

// Checks the ids given to SdkConfig.Builder.
public abstract class IdValidator {

    // 1 to 64 letters, digits, '_' or '-'
    public static String checkShortId(String id) {
        // Null or empty fails here, so the loop never reads a null id.
        boolean ok = id != null && !id.isEmpty() && id.length() <= 64;
        for (int i = 0; ok && i < id.length(); i++) {
            char c = id.charAt(i);
            ok = Character.isLetterOrDigit(c) || c == '_' || c == '-';
        }
        if (!ok) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + id);
        }
        return id;
    }

    public static String checkUuid(String id) {
        // Round-trips through UUID. Loose input such as "1-2-3-4-5" parses but prints back padded,
        // so it fails; text that does not parse makes fromString throw IllegalArgumentException
        // itself.
        if (id == null || !UUID.fromString(id).toString().equalsIgnoreCase(id)) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + id);
        }
        return id;
    }
}
