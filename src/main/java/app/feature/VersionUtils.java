package app.feature;

/** Package version codes compared without their last three (build variant) digits. */
public final class VersionUtils {
  public static int normalizeVersionCode(int versionCode) {
    return versionCode == -1 ? -1 : versionCode / 1000;
  }
}
