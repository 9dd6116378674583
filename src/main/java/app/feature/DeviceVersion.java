/*
 * Each check compares Build.VERSION.SDK_INT with a fixed API level: 18, 20, 21, 24, 26, 28 or 30.
 * Several checks share a level. On API 21, both 18 checks, supportsManagerFeature and the three 21
 * checks are true, and every check from 24 up is false. From 24 on, supportsManagerFeature and
 * excludesManagerFeature are both true.
 */
package app.feature;

import android.os.Build;

/** The platform versions that features and API paths depend on. */
public final class DeviceVersion {
  public static boolean hasNamedWorkSources() {
    return Build.VERSION.SDK_INT >= 18;
  }

  public static boolean supportsApplicationRestrictions() {
    return Build.VERSION.SDK_INT >= 18;
  }

  public static boolean supportsManagerFeature() {
    return Build.VERSION.SDK_INT >= 20;
  }

  public static boolean isAtLeastLollipop() {
    return Build.VERSION.SDK_INT >= 21;
  }

  public static boolean supportsSystemFeature() {
    return Build.VERSION.SDK_INT >= 21;
  }

  public static boolean supportsPackageInstaller() {
    return Build.VERSION.SDK_INT >= 21;
  }

  public static boolean excludesManagerFeature() {
    return Build.VERSION.SDK_INT >= 24;
  }

  public static boolean isAtLeastOreo() {
    return Build.VERSION.SDK_INT >= 26;
  }

  public static boolean supportsPrimaryFeature() {
    return Build.VERSION.SDK_INT >= 26;
  }

  public static boolean hasExtendedWorkSourceApi() {
    return Build.VERSION.SDK_INT >= 28;
  }

  public static boolean reenablesSystemFeature() {
    return Build.VERSION.SDK_INT >= 30;
  }
}
