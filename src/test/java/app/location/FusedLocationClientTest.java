/*
 * Tests how location update calls fail when services are unavailable. Each test declares or clears
 * the manifest version, builds a client on an activity and waits on the returned task, which
 * completes on the manager's thread, by idling the main looper. Failures carry a StatusException
 * with status code 17, whose connection result, when present, holds the availability code. The
 * cases are a stopped activity, a started one that shows a dialog until canceled, and a manifest
 * without the version.
 */
package app.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import api.client.StatusException;
import app.api.manager.ApiManager;
import app.keys.ApiAvailability;
import app.keys.ApiAvailabilityTest;
import app.location2.LocationListener;
import app.tasks.Task;
import com.google.android.gms.common.GooglePlayServicesMissingManifestValueException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FusedLocationClientTest {
  private final LocationListener listener = location -> {};

  @Before
  public void setUp() {
    // Cleared so the next client makes a new manager.
    ApiManager.instance = null; // a fresh manager per test; its handler thread is shared
  }

  /** Runs the main looper until the task, completed on the manager's thread, is done. */
  private static void await(Task task) throws InterruptedException {
    // Polls up to 500 times at 10 ms, about five seconds, then idles once more so main-thread
    // callbacks queued at completion run before the check.
    for (int i = 0; i < 500 && !task.isComplete(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(task.isComplete());
  }

  private static Status failure(Task task) {
    assertFalse(task.isSuccessful());
    // The exception must be a StatusException carrying status 17; any other type fails the cast.
    Status status = ((StatusException) task.getException()).status;
    assertEquals(17, status.getStatusCode());
    return status;
  }

  @Test
  public void updatesRequestedAndRemovedFailWithTheConnectionResult() throws Exception {
    ApiAvailabilityTest.declareServicesVersion(RuntimeEnvironment.getApplication());
    ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
    FusedLocationClient client = new FusedLocationClient(controller.get());
    controller.pause().stop(); // no activity left to resolve the failure in
    // A null looper is passed; the request still completes, with the failure.
    Task request = client.requestLocationUpdates(new LocationRequest(100, 1000L), listener, null);
    await(request);
    // No services package on this device: the connection result says so.
    assertEquals(9, failure(request).getConnectionResult().getStatusCode());
    // Removal is expected to succeed with a null result even though the request failed.
    Task removal = client.removeLocationUpdates(listener);
    await(removal);
    assertTrue(removal.isSuccessful()); // the removal's outcome is dropped by its continuation
    assertNull(removal.getResult());
  }

  @Test
  public void startedActivityGetsTheErrorDialogAndCancelFailsTheCall() throws Exception {
    ApiAvailabilityTest.declareServicesVersion(RuntimeEnvironment.getApplication());
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    FusedLocationClient client = new FusedLocationClient(activity);
    // The dialog appears only after the manager's thread reports, so the loop below polls for it
    // while idling the main looper.
    Task request = client.requestLocationUpdates(new LocationRequest(100, 1000L), listener, Looper.getMainLooper());
    Dialog dialog = null;
    for (int i = 0; i < 500 && dialog == null; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      dialog = ShadowDialog.getLatestDialog();
      Thread.sleep(10);
    }
    assertNotNull(dialog);
    assertFalse(request.isComplete()); // waits for the user
    // Canceling the dialog completes the task with a failure that has no connection result.
    dialog.cancel();
    await(request);
    assertNull(failure(request).getConnectionResult()); // canceled: reported as a plain status
  }

  @Test
  public void withoutTheManifestVersionCallsFailWithTheManifestError() throws Exception {
    ApiAvailabilityTest.rereadManifest(); // this app's manifest declares no services version
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    // The check itself throws when the manifest lacks the version; the task must not throw but
    // fail with that same exception type.
    assertThrows(GooglePlayServicesMissingManifestValueException.class,
        () -> ApiAvailability.getInstance().getAvailability(activity));
    Task request = new FusedLocationClient(activity)
        .requestLocationUpdates(new LocationRequest(100, 1000L), listener, null);
    await(request);
    assertTrue(request.getException() instanceof GooglePlayServicesMissingManifestValueException);
  }
}
