/*
 * Answers whether the device offers several platform features by pairing DeviceVersion checks with
 * PackageManager.hasSystemFeature lookups. Each answer is kept in a public static Boolean that is
 * null until the first call. After that it is returned unchanged for the rest of the process.
 * isCombinedFeature queries nothing itself and builds on the cached manager and system answers.
 */
package app.feature;

import android.content.Context;
import android.content.pm.PackageManager;

import apkmanager.stringen.v1.H9f741363;

public abstract class SystemFeatures
{
  /**
   * Null means not yet computed; once set, the value is reused even when a later call passes a
   * different Context or PackageManager.
   */
  public static Boolean cachedManagerFeature = null;
  public static Boolean cachedSystemFeature = null;
  public static Boolean cachedDualFeature = null;
  public static Boolean cachedContextFeature = null;

  public static boolean isPrimaryFeature(final Context ctx)
  {
    final PackageManager packageManager;

    packageManager = ctx.getPackageManager();

    if (cachedContextFeature == null)
    {
      // The DeviceVersion check comes first, so hasSystemFeature is queried only when it passes;
      // the PackageManager is fetched on every call even when the cached answer is used.
      cachedContextFeature = DeviceVersion.supportsPrimaryFeature() && packageManager
       .hasSystemFeature(H9f741363._se_v1("")
        .intern());
    }
    return cachedContextFeature;
  }

  public static boolean isManagerFeatureEnabled(final Context context)
  {
    return hasManagerFeature(context.getPackageManager());
  }

  public static boolean isCombinedFeature(final Context context)
  {
    // Groups as (manager and not excluded) or (system and (no primary support or reenabled)); for
    // example manager true with excludes false yields true without calling isSystemFeature, since
    // || short-circuits.
    return isManagerFeatureEnabled(context) && !DeviceVersion.excludesManagerFeature() ||
     isSystemFeature(context) && (!DeviceVersion.supportsPrimaryFeature() ||
      DeviceVersion.reenablesSystemFeature());
  }

  public static boolean isSystemFeature(final Context ctx)
  {
    if (cachedSystemFeature == null)
    {
      cachedSystemFeature = DeviceVersion.supportsSystemFeature() && ctx.getPackageManager()
              .hasSystemFeature(
               H9f741363._se_v1("").intern());
    }
    return cachedSystemFeature;
  }

  public static boolean hasAnyFeature(final Context ctx)
  {
    if (cachedDualFeature == null)
    {
      // No DeviceVersion gate applies here, and the second lookup runs only when the first returns
      // false.
      cachedDualFeature = ctx.getPackageManager()
               .hasSystemFeature(
                H9f741363._se_v1("").intern()) ||
       ctx.getPackageManager()
               .hasSystemFeature(
                H9f741363._se_v1("").intern());
    }
    return cachedDualFeature;
  }

  /**
   * @return True if the manager feature is enabled
   */
  public static boolean hasManagerFeature(final PackageManager manager)
  {
    if (cachedManagerFeature == null)
    {
      cachedManagerFeature = DeviceVersion.supportsManagerFeature() &&
       manager.hasSystemFeature(
        H9f741363._se_v1("").intern());
    }

    return cachedManagerFeature;
  }
}
