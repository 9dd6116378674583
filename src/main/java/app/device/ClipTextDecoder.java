package app.device;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

// Decodes clipboard text written as TextEncoder writes it; other text comes back as it is.
public abstract class ClipTextDecoder {

    public static String decode(String text) {
        try {
            String decoded = new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
            // plain text that merely reads as base64 decodes to bytes that TextEncoder would not have written
            return TextEncoder.encode(decoded).equals(text) ? decoded : text;
        } catch (IllegalArgumentException e) {
            return text;
        }
    }
}
