// Stand-in for SoLoader's RecoverableSoSource: a source that can build itself again after a failure.
package com.facebook.soloader;

import android.content.Context;

public interface s_2 {
    a0_2 b(Context context);
}
