// Stand-in for Fresco's decode-buffer helper (an AAR): the size of the decoder's temporary buffer.
package v0;

public final class DecoderBufferSizes {
    public static int getBufferSize() {
        return 16 * 1024;
    }
}
