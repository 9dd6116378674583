/*
 * Reads the whole stream into memory, then on API 28 and above tries the platform ImageDecoder and
 * keeps its result only when it is animated. Otherwise, and on older systems, it decodes a still
 * bitmap. Null means reading failed or the bytes are no image either path can decode.
 */
package frame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/** Decodes an animated image (GIF, WebP, ...) from a stream; null when the data is no image. */
public class FrameDecoder {

    public static FrameDecoder create(int type) {
        return new FrameDecoder();
    }

    public DecodedAnim decode(InputStream in) {
        byte[] data;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // A read of 0 bytes also ends the loop, as does -1 at end of stream.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            data = out.toByteArray();
        } catch (IOException e) {
            // The stream is not closed here on any path; the caller keeps that duty.
            return null;
        }
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                Drawable d = ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(data)));
                // A single-frame image decodes to a plain drawable and falls through to the bitmap
                // path.
                if (d instanceof AnimatedImageDrawable) {
                    return new DecodedAnim(d, null);
                }
            } catch (Exception ignored) {
                // not animated or not decodable here: try it as a still image
            }
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        // BitmapFactory gives null for bytes it cannot decode, e.g. an empty stream, and that null
        // is passed on.
        return bitmap == null ? null : new DecodedAnim(null, bitmap);
    }
}
