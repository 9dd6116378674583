// Stand-in for Fresco's EncodedImage (an AAR): the bytes of an encoded image and its sample size.
package q2;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class EncodedImage {
    private final byte[] bytes;
    private final int sampleSize;

    public EncodedImage(byte[] bytes, int sampleSize) {
        this.bytes = bytes;
        this.sampleSize = sampleSize;
    }

    public int getSampleSize() {
        return sampleSize;
    }

    public InputStream getInputStream() {
        return new ByteArrayInputStream(bytes);
    }

    public int getSize() {
        return bytes.length;
    }

    /** A JPEG is complete at a length when it ends there with the end-of-image marker. */
    public boolean isCompleteAt(int length) {
        boolean jpeg = bytes.length > 1 && bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xD8;
        if (!jpeg) {
            return true;
        }
        return length >= 2 && length <= bytes.length
                && bytes[length - 2] == (byte) 0xFF && bytes[length - 1] == (byte) 0xD9;
    }
}
