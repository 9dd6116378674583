package app.device;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

// Encodes text so that it holds no separator: Base64 without line breaks.
public abstract class TextEncoder {

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
