/*
 * Robolectric tests for a camera screen started on behalf of a Flutter plugin. Each test sets the
 * companion's static options, hands it a MethodChannel.Result that appends to results, starts
 * CameraActivity and drives its views. It then checks what was reported back and whether the
 * activity finishes. setUp resets lens, flash and indicator settings on the companion, since they
 * are static and would otherwise carry over between tests. Time is simulated: idle(ms) advances
 * the paused main looper, so delayed steps such as finishing after a capture happen only when a
 * test idles far enough.
 */
package com.custom.custom_camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import org.robolectric.RuntimeEnvironment;
import camera.CameraController;
import camera.LensFacing;
import evtario.dfh1n0fcohr.xsgiemiidqi9omx.kmivtxy0zka.MainActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() {
        CameraActivity.Companion.setLensFacing(1);
        CameraActivity.Companion.setSavedFlashMode(0);
        CameraActivity.Companion.setIndicatorStyle(0);
    }

    @Test
    public void pluginAnswersItsFirstBranchWithThePlatformVersion() {
        // The host activity is built only to get its engine. CameraPlugin is added and called
        // directly, and its one reply is the Android release string.
        FlutterEngine engine = Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine();
        engine.getPlugins().add(new CameraPlugin());
        ((CameraPlugin) engine.getPlugins().get(CameraPlugin.class)).onMethodCall(new MethodCall("", null), result());
        assertEquals(Arrays.asList("" + Build.VERSION.RELEASE), results);
    }

    @Test
    public void takesAPhotoAndHandsTheResultToThePlugin() {
        CameraActivity activity = launch(0, true);
        // A click on the capture control takes a photo, giving one map result and one decodable
        // image file in the app's files directory.
        activity.findViewById(R.id.cl_capture).performClick();
        idle(0);
        assertEquals(1, results.size());
        assertTrue(results.get(0) instanceof Map);
        File[] photos = app.getFilesDir().listFiles();
        assertEquals(1, photos.length);
        assertNotNull(BitmapFactory.decodeFile(photos[0].getPath()));
        // After a further 300 ms the activity is finishing and no second result has been sent.
        idle(300);
        assertTrue(activity.isFinishing());
        assertEquals(1, results.size());
    }

    @Test
    public void recordsAVideoAndHandsItsThumbnailToThePlugin() {
        CameraActivity activity = launch(1, true);
        View captureLayout = activity.findViewById(R.id.cl_capture);
        // A long click starts recording and shows the timer. The output file exists from the
        // start, so its metadata and a frame can be registered before recording stops.
        captureLayout.performLongClick();
        idle(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_time).getVisibility());
        File[] files = app.getFilesDir().listFiles();
        assertEquals(1, files.length);
        DataSource video = DataSource.toDataSource(activity, Uri.fromFile(files[0]));
        // A 4 s duration, a 1920x1080 size and a 16x9 frame at time 1 are registered, so the
        // thumbnail step has something to read from the file.
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
        ShadowMediaMetadataRetriever.addFrame(video, 1, Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888));

        long now = SystemClock.uptimeMillis();
        // Lifting the finger ends the recording, hides the timer and sends one map whose entry is
        // the path of a thumbnail file on disk.
        captureLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        idle(0);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_time).getVisibility());
        assertEquals(1, results.size());
        String thumbnail = (String) ((Map<?, ?>) results.get(0)).get("");
        assertTrue(new File(thumbnail).isFile());
        idle(300);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void flashBarSetsTheModeAndSwitchingToTheFrontLensTurnsTheFlashOff() {
        CameraActivity activity = launch(0, true);
        CameraController camera = activity.getCamera$kmivtxy0zka();
        FlashSelectionBar bar = activity.findViewById(R.id.view_flash_modes);
        // Flash on maps to 2 and auto to 1. Picking a mode hides the bar and shows the flash icon
        // again.
        bar.flashOnView.performClick();
        assertEquals(2, camera.getFlashMode());
        bar.flashAutoView.performClick();
        assertEquals(1, camera.getFlashMode());
        assertEquals(View.INVISIBLE, bar.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_flash).getVisibility());

        // The lens switch shows the screenshot cover at once. After 1000 ms the lens is front, the
        // flash is forced to 0, and the flash icon and the cover are both hidden.
        activity.findViewById(R.id.iv_switch).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_screenshot).getVisibility());
        idle(1000);
        assertEquals(LensFacing.FRONT, camera.getLensFacing());
        assertEquals(0, camera.getFlashMode());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.iv_flash).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rl_screenshot).getVisibility());
    }

    @Test
    public void aTapFocusesThereAndMovesTheFocusMark() {
        CameraActivity activity = launch(0, true);
        View backdrop = activity.findViewById(R.id.backdrop);
        long now = SystemClock.uptimeMillis();
        backdrop.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 150, 0));
        View focus = activity.findViewById(R.id.focus);
        // Also checks that each image view and the circle view have their drawables set.
        for (int id : new int[] {R.id.iv_back, R.id.iv_switch, R.id.iv_recording, R.id.focus}) {
            assertNotNull(((ImageView) activity.findViewById(id)).getDrawable());
        }
        assertNotNull(activity.findViewById(R.id.circleView).getBackground());
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) focus.getLayoutParams();
        float dp = activity.getResources().getDisplayMetrics().density;
        // The focus mark is centred on the tap: each margin is the tap point minus 30 dp. At
        // density 1.0 that gives margins of 70 and 120.
        assertEquals((int) (100 - 30 * dp), lp.leftMargin);
        assertEquals((int) (150 - 30 * dp), lp.topMargin);
        // The camera stays busy while focusing, and a lens toggle is ignored meanwhile. The lens
        // stays BACK until idling ends the focus.
        assertTrue(activity.getCamera$kmivtxy0zka().isBusy());
        // the lens stays while the focus runs
        activity.getCamera$kmivtxy0zka().toggleLens();
        assertEquals(LensFacing.BACK, activity.getCamera$kmivtxy0zka().getLensFacing());
        idle(0);
        assertFalse(activity.getCamera$kmivtxy0zka().isBusy());
    }

    @Test
    public void withoutThePermissionItAsksAndClosesWithAnEmptyResult() {
        // Without the permission a dialog shows. Its negative button finishes the activity, sends
        // a null result and clears the companion's instance.
        CameraActivity activity = launch(0, false);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertTrue(activity.isFinishing());
        assertEquals(1, results.size());
        assertNull(results.get(0));
        assertNull(CameraActivity.Companion.getInstance());
    }

    /**
     * Grants the permission only when asked, and sets the track style and pending result on the
     * companion before the activity is built. It then idles once so posted start-up work runs.
     */
    private CameraActivity launch(int trackStyle, boolean permitted) {
        if (permitted) {
            shadowOf(app).grantPermissions("");
        }
        CameraActivity.Companion.setTrackStyle(trackStyle);
        CameraActivity.Companion.setPendingResult(result());
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        idle(0);
        return activity;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Every reply kind lands in results: success as its value, error as "error " plus the code,
     * and notImplemented as a fixed string.
     */
    private MethodChannel.Result result() {
        return new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                results.add(result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                results.add("error " + errorCode);
            }

            @Override
            public void notImplemented() {
                results.add("not implemented");
            }
        };
    }
}
