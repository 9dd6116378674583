/*
 * Maps file extensions to MIME types. It checks a fixed two-entry table first and falls back to
 * Android's MimeTypeMap. The table is built once in the static block from decoded strings, as a
 * forward map from type to extension and its mirror from extension to type.
 */
package app.mime;

import android.webkit.MimeTypeMap;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Map;

import s0.ImmutableMap;

public abstract class MimeUtils {
    public static final MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();

    public static final Map<String, String> sForwardMap;

    public static final Map<String, String> sReverseMap;

    static {
        String mimeType1 = StringDecoder.decode("").intern();
        String extension1 = StringDecoder.decode("").intern();
        String mimeType2 = StringDecoder.decode("").intern();
        String extension2 = StringDecoder.decode("").intern();
        sForwardMap = ImmutableMap.of(mimeType1, extension1, mimeType2, extension2);
        sReverseMap = ImmutableMap.of(extension1, mimeType1, extension2, mimeType2);
    }

    /**
     * Returns null when neither the table nor MimeTypeMap knows the extension.
     */
    public static String getMimeType(String fileExtension) {
        final String result = sReverseMap.get(fileExtension);
        if (result != null) {
            return result;
        }
        return mimeTypeMap.getMimeTypeFromExtension(fileExtension);
    }

}
