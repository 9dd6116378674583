// Stand-in for SoLoader's SysUtil: the library path the class loader searches.
package com.facebook.soloader;

public final class SysUtil {
    private SysUtil() {
    }

    public static String getClassLoaderLdLoadLibrary() {
        ClassLoader loader = SysUtil.class.getClassLoader();
        try {
            return (String) loader.getClass().getMethod("getLdLibraryPath").invoke(loader);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return System.getProperty("java.library.path");
        }
    }
}
