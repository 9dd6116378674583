/*
 * Tests the services availability check with a manifest that declares a services version. Without
 * the services package the check gives code 9, which is user resolvable and shown as a dialog;
 * with a package installed the check throws, since no known signing key can be built. The static
 * helpers are shared with other tests that need the same manifest setup.
 */
package app.keys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import app.connect.MetaDataLoader;
import org.robolectric.RuntimeEnvironment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ApiAvailabilityTest {
  private Application app;

  /** The services version the app's manifest declares (its meta-data name is hidden, so ""). */
  /** The loader reads the manifest once per process: make it read this test's. */
  public static void rereadManifest() {
    // Clears the loader's cached flag and value so the next check reads the manifest meta-data
    // again.
    MetaDataLoader.initialized = false;
    MetaDataLoader.metaDataInt = 0;
  }

  public static void declareServicesVersion(Application app) {
    rereadManifest();
    Bundle metaData = new Bundle();
    // Stores the version under the empty meta-data name in the package's application info, where
    // the loader reads it.
    metaData.putInt("", 12451000);
    shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
        .applicationInfo.metaData = metaData;
  }

  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
    declareServicesVersion(app);
  }

  @Test
  public void withoutServicesPackageTheErrorIsResolvableAndShownAsDialog() {
    ApiAvailability availability = ApiAvailability.getInstance();
    int code = availability.getAvailability(app);
    // No services package is installed, so availability is 9; 0, by contrast, is not user
    // resolvable.
    assertEquals(9, code);
    assertTrue(availability.isUserResolvable(code));
    assertNotNull(availability.getErrorString(code));
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    // Showing posts the dialog, so the main looper is idled before the latest dialog is checked.
    assertTrue(availability.showErrorDialog(activity, code, 1, null));
    shadowOf(android.os.Looper.getMainLooper()).idle();
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    assertFalse(availability.isUserResolvable(0));
  }

  @Test
  public void installedServicesPackageStillFailsTheSignatureCheck() {
    PackageInfo services = new PackageInfo();
    services.packageName = ""; // the services package name is hidden
    services.versionCode = 12451000;
    services.signatures = new Signature[] {new Signature(new byte[32])};
    // Installs a package with the required version code and a single signature, so the check
    // reaches the signature comparison.
    shadowOf(app.getPackageManager()).installPackage(services);
    // The known keys come from hidden strings: they cannot be built, so no package passes.
    assertThrows(Error.class, () -> ApiAvailability.getInstance().getAvailability(app));
  }
}
