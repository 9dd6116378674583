/*
 * Compares Build.MANUFACTURER, lowercased under English rules so the device locale cannot alter
 * letters, with one fixed string.
 */
package app.device2;

import android.os.Build;

import apkmanager.stringen.v1.H9f741363;

import java.util.Locale;

public abstract class ManufacturerChecks
{
  public static boolean isManufacturerMatch()
  {
    return Build.MANUFACTURER.toLowerCase(Locale.ENGLISH)
     .equals(H9f741363._se_v1("").intern());
  }
}
