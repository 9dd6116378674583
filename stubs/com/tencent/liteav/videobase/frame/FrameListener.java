// Stand-in for the SDK's frame listener type (GL frame pipeline); the filters only hold it.
package com.tencent.liteav.videobase.frame;

public interface FrameListener {
}
