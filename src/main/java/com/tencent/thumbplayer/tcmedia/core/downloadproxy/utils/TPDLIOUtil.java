/*
 * Makes sure a file exists on disk, creating missing parent directories first.
 */
package com.tencent.thumbplayer.tcmedia.core.downloadproxy.utils;

import com.tencent.thumbplayer.tcmedia.utils.TPLogUtil;

import java.io.File;
import java.io.IOException;

public final class TPDLIOUtil {
    public static boolean createFile(File file) {
        File parent = file.getParentFile();
        // The result of mkdirs is not checked. If the parents cannot be made, createNewFile fails
        // with an IOException, which the catch below turns into false.
        if (parent != null && !parent.exists()) parent.mkdirs();
        try {
            // Returns true both when something is already at the path and when a new empty file is
            // created.
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            TPLogUtil.e(file.getPath(), e);
            return false;
        }
    }
}
