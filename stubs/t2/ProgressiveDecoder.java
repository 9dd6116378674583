// Stand-in for Fresco's bitmap pool that honours the decoder's reuse settings (an AAR).
package t2;

public interface ProgressiveDecoder extends PlatformDecoder {
}
