// Stand-in for the player SDK's native capability query. The native library is not part of this
// build, so every query fails as it does on a device where the library can't be loaded.
package com.tencent.thumbplayer.tcmedia.core.common;

public final class TPThumbplayerCapabilityHelper {
    public static int[] getDRMCapabilities() throws TPNativeLibraryException {
        throw new TPNativeLibraryException("native player library not loaded");
    }
}
