/*
 * Robolectric tests for a promise-like task pair. A TaskCompletionSource completes its Task once
 * with a result or an exception, and a TaskImpl can also be cancelled. Listeners and continuations
 * learn the outcome. Listeners are delivered through the main looper, so each test idles it before
 * checking what was seen. A listener bound to an activity is dropped once that activity stops.
 */
package app.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TaskImplTest {
  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void successReachesListenersAddedBeforeAndAfterAndContinuations() throws Exception {
    TaskCompletionSource source = new TaskCompletionSource();
    Task task = source.getTask();
    List<Object> seen = new ArrayList<>();
    task.addOnSuccessListener(seen::add);
    // Runnable::run as the executor runs the continuation on whichever thread completes the task.
    Task next = task.continueWith(Runnable::run, t -> "next:" + t.getResult());
    source.setResult("value");
    // Added after completion, yet still called, after the earlier listener and in the order of
    // adding.
    task.addOnSuccessListener(r -> seen.add("late:" + r));
    task.addListener(t -> seen.add("complete"));
    assertTrue(seen.isEmpty()); // listeners run on the main looper
    idle();
    assertEquals(List.of("value", "late:value", "complete"), seen);
    assertTrue(task.isSuccessful());
    assertEquals("next:value", next.getResult());
    try {
      // A second setResult throws IllegalStateException, while trySetException on the completed
      // source just returns false.
      source.setResult("again");
      fail();
    } catch (IllegalStateException expected) {
      assertFalse(source.trySetException(new Exception()));
    }
  }

  @Test
  public void failureGoesToFailureListenersAndThroughContinuations() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    TaskCompletionSource source = new TaskCompletionSource();
    Task task = source.getTask();
    List<Object> seen = new ArrayList<>();
    task.addOnSuccessListener(seen::add);
    // Only the failure listener fires, so seen holds just the error. The success and cancel
    // listeners stay silent.
    task.addOnFailureListener(activity, seen::add);
    task.addOnCanceledListener(activity, () -> seen.add("canceled"));
    // next ends with the very same exception object as task, not a wrapped one.
    Task next = task.continueWith(Runnable::run, Task::getResult);
    IllegalArgumentException error = new IllegalArgumentException();
    source.setException(error);
    idle();
    assertEquals(List.of(error), seen);
    assertFalse(task.isSuccessful());
    assertSame(error, task.getException());
    assertSame(error, next.getException());
    try {
      // getResult on a failed task throws ApiAvailability, with the original exception as its
      // cause.
      task.getResult();
      fail();
    } catch (ApiAvailability expected) {
      assertSame(error, expected.getCause());
    }
  }

  @Test
  public void cancelReachesCancelListenersAndCancelsContinuations() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    TaskImpl task = new TaskImpl();
    List<Object> seen = new ArrayList<>();
    task.addOnFailureListener(activity, seen::add);
    task.addOnCanceledListener(activity, () -> seen.add("canceled"));
    Task next = task.continueWith(Runnable::run, t -> "unused");
    // The first cancel returns true, and the second returns false because the task is already
    // complete.
    assertTrue(task.cancel());
    assertFalse(task.cancel());
    idle();
    assertEquals(List.of("canceled"), seen);
    assertTrue(task.isComplete() && task.isCanceled() && next.isCanceled());
    // A cancelled task has no exception, and getResult throws CancellationException instead.
    assertNull(task.getException());
    try {
      task.getResult();
      fail();
    } catch (CancellationException expected) {
    }
  }

  @Test
  public void activityStopDropsItsListeners() {
    ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
    TaskImpl task = new TaskImpl();
    List<Object> seen = new ArrayList<>();
    // The listener is bound to this activity. Pausing and stopping the activity before the failure
    // means the listener is never called.
    task.addOnFailureListener(controller.get(), seen::add);
    idle();
    controller.pause().stop();
    task.setException(new Exception());
    idle();
    assertTrue(seen.isEmpty());
  }
}
