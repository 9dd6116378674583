package com.tencent.thumbplayer.tcmedia.core.downloadproxy.utils;

import android.content.Context;

import java.io.File;

public final class TPDLFileSystem {
    // A file in the app's external cache (or its internal cache when there is none).
    public static File getExternalCacheFile(Context context, String dir, String name) {
        File base = context.getExternalCacheDir();
        if (base == null) base = context.getCacheDir();
        return new File(new File(base, dir), name);
    }
}
