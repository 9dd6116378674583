// Stand-in for Fresco's BitmapPool (an AAR): hands out a bitmap of at least a size; release() takes it back.
package t2;

import w0.Releaser;

public interface PlatformDecoder extends Releaser {
    Object get(int size);
}
