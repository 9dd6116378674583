/*
 * Full-screen camera screen that shows a CameraController preview, takes a photo on tap or records
 * video while the capture button is held, and answers one pending MethodChannel result with the
 * capture's map, or with null when it closes without one. Static companion fields carry the launch
 * settings and the pending result into onCreate. onCreate binds the views, applies the flash,
 * capture mode, callbacks and lens, and only then calls initCamera. Recording callbacks drive a
 * 30-second countdown that updates the timer text and progress ring and stops recording when it
 * runs out. Both finish and onDestroy clear the static references and release the camera.
 */
package com.custom.custom_camera

import android.app.AlertDialog
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat

import apkmanager.stringen.v1.StringDecoder

import kotlinx.coroutines.Dispatchers

import com.google.android.material.progressindicator.CircularProgressIndicator

import io.flutter.plugin.common.MethodChannel

import camera.CameraController
import camera.CaptureMode
import camera.FlashMode
import camera.FlashSelectionListener
import camera.LensFacing
import camera.ResultListener
import camera.VideoCaptureListener

import androidx.camera.video.VideoRecordEvent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CameraActivity : AppCompatActivity() {

    /**
     * Static state shared by every instance; the configuration fields are only read in onCreate,
     * so a change takes effect on the next launch.
     */
    companion object {
        /**
         * Value 1 selects CaptureMode.BOTH with a white track and its own tip text; any other
         * value selects CaptureMode.IMAGE.
         */
        var trackStyle = 3
        /**
         * Value 1 tints the progress indicator with accentColor; other values leave the indicator
         * colour untouched.
         */
        var indicatorStyle = 0
        /**
         * Value 2 opens the front lens; any other value opens the back lens.
         */
        var lensFacing = 1
        /**
         * Only parsed when indicatorStyle is 1, and Color.parseColor throws
         * IllegalArgumentException if the text is not a colour it recognises.
         */
        var accentColor = StringDecoder._se_v1("").intern()
        /**
         * 0, 1 and 2 map to flash OFF, AUTO and ON in onCreate; any other value skips setFlashMode
         * and leaves the flash icon unchanged.
         */
        var savedFlashMode = 0

        /**
         * Answered at most once per activity instance, guarded by resultSent, and cleared in
         * finish and onDestroy.
         */
        var pendingResult: MethodChannel.Result? = null

        /**
         * Set in onCreate and cleared in finish and onDestroy; only this class can write it.
         */
        var instance: CameraActivity? = null
            private set
    }

    /**
     * Counts recording seconds: a 30.4 s timer with 1 s ticks, so onFinish ends a recording about
     * 30 s after onRecordingStarted starts it.
     */
    inner class CountdownTimer :
        CountDownTimer(30400L, 1000L) {
        override fun onTick(millisUntilFinished: Long) {
            runOnUiThread {
                // Ticks past 30 still raise the counter but leave the display alone; progress is
                // the share of 30 seconds, e.g. elapsedSeconds 15 gives (15 / 30) * 100 = 50.
                if (elapsedSeconds <= 30) {
                    // Values below 10 and values from 10 upward take different prefix strings
                    // before the number.
                    if (elapsedSeconds < 10) {
                        timerText.text = StringDecoder._se_v1("").intern() + elapsedSeconds
                    } else {
                        timerText.text = StringDecoder._se_v1("").intern() + elapsedSeconds
                    }
                    progressIndicator.setProgress(
                        ((elapsedSeconds / 30.0f) * 100).toInt(),
                        true
                    )
                }
                elapsedSeconds++
            }
        }

        /**
         * Reaching the end stops the recording here, and elapsedSeconds is reset so the next
         * recording counts from zero.
         */
        override fun onFinish() {
            timerText.text = StringDecoder._se_v1("").intern()
            progressIndicator.setProgress(100, true)
            camera?.stopRecording()
            elapsedSeconds = 0
        }
    }

    /**
     * Created with the activity and reused: started for each recording and cancelled when it
     * stops.
     */
    private val countdownTimer = CountdownTimer()
    /**
     * Seconds shown for the current recording; reset to 0 in onFinish and in onRecordingStopped.
     */
    private var elapsedSeconds = 0
    /**
     * Null before onCreate and after release, hence the safe calls throughout; internal so the
     * top-level coroutines and listeners can reach it.
     */
    internal var camera: CameraController? = null

    private val animDuration = 300L

    private lateinit var backdrop: View
    internal lateinit var flashButton: ImageView
    internal lateinit var circleView: View
    private lateinit var timerText: TextView
    private lateinit var backButton: ImageView
    private lateinit var switchButton: ImageView
    private lateinit var captureLayout: RelativeLayout
    private lateinit var captureButton: View
    internal lateinit var tipText: TextView
    private lateinit var progressIndicator: CircularProgressIndicator
    private lateinit var recordingIcon: ImageView

    internal lateinit var flashSelectionBar: FlashSelectionBar
    internal lateinit var focusView: ImageView

    internal lateinit var screenshotLayout: RelativeLayout
    private lateinit var screenshotView: ImageView

    /**
     * Makes sure pendingResult gets at most one answer: the photo result, the video success or
     * finish, whichever comes first.
     */
    private var resultSent = false

    private lateinit var viewFinder: PreviewView

    override fun finish() {
        super.finish()

        // Passing 0 for both animations closes the screen with no transition.
        overridePendingTransition(0, 0)

        // Closing without a capture, from the back button or the permission dialog, answers the
        // caller with null.
        if (!resultSent) {
            resultSent = true
            pendingResult?.success(null)
        }
        // Same cleanup as onDestroy; camera is set to null after release, so a later pass does not
        // release it again.
        instance = null
        pendingResult = null
        countdownTimer.cancel()
        camera?.release()
        camera = null
    }

    /**
     * The dialog's only button closes the activity, and finish then answers the pending result
     * with null.
     */
    private fun showPermissionDialog() {
        AlertDialog.Builder(this)
            .setTitle(StringDecoder._se_v1("").intern())
            .setMessage(StringDecoder._se_v1("").intern())
            .setNegativeButton(StringDecoder._se_v1("").intern()) { dialog, _ ->
                dialog.dismiss()
                finish()
            }
            .create()
            .show()
    }


    override fun onCreate(
        savedInstanceState
        : Bundle?
    ) {
        super.onCreate(
            savedInstanceState
        )
        setContentView(R.layout.activity_camera)
        instance = this

        viewFinder = findViewById(R.id.view_finder)
        backdrop = findViewById(R.id.backdrop)
        flashButton = findViewById(R.id.iv_flash)
        circleView = findViewById(R.id.circleView)
        timerText = findViewById(R.id.tv_time)
        backButton = findViewById(R.id.iv_back)
        switchButton = findViewById(R.id.iv_switch)
        captureLayout = findViewById(R.id.cl_capture)
        captureButton = findViewById(R.id.v_capture)
        tipText = findViewById(R.id.tv_tip)
        progressIndicator = findViewById(R.id.progress_circular)
        recordingIcon = findViewById(R.id.iv_recording)

        flashSelectionBar = findViewById(R.id.view_flash_modes)
        focusView = findViewById(R.id.focus)

        screenshotLayout = findViewById(R.id.rl_screenshot)
        screenshotView = findViewById(R.id.iv_screenshot)

        viewFinder.scaleType = PreviewView.ScaleType.FIT_CENTER
        // COMPATIBLE selects the TextureView-based implementation.
        viewFinder.implementationMode = PreviewView.ImplementationMode.COMPATIBLE

        if (indicatorStyle == 1) {
            progressIndicator.setIndicatorColor(Color.parseColor(accentColor))
        }

        // Indexes 0 to 2 set the flash mode and icon, and index 3 calls toggleFlashSelectionBar;
        // in every case the bar is then hidden and the flash button shown at once.
        flashSelectionBar.setListener(object : FlashSelectionListener {
            override fun onFlashModeSelected(index: Int) {
                when (index) {
                    0 -> {
                        flashButton.setImageDrawable(applicationContext.resources.getDrawable(R.mipmap.flash_off))
                        camera?.setFlashMode(FlashMode.OFF)
                    }

                    1 -> {
                        flashButton.setImageDrawable(applicationContext.resources.getDrawable(R.mipmap.flash_auto))
                        camera?.setFlashMode(FlashMode.AUTO)
                    }

                    2 -> {
                        flashButton.setImageDrawable(applicationContext.resources.getDrawable(R.mipmap.flash_on))
                        camera?.setFlashMode(FlashMode.ON)
                    }

                    3 -> {
                        toggleFlashSelectionBar()
                    }
                }
                flashSelectionBar.visibility = View.INVISIBLE
                flashButton.visibility = View.VISIBLE
            }
        })

        // Tap to focus: the camera focuses at the touch point, and the focus indicator is placed
        // there, faded in and then faded out.
        backdrop.setOnTouchListener { _, e ->
            val x = e.x
            val y = e.y

            camera?.focusAt(x, y, showPoint = true)

            // Puts the indicator's top-left corner 30dp up and left of the touch; e.g. at 3 px per
            // dp, a touch at (500, 800) gives margins (410, 710).
            val lp = focusView.layoutParams as RelativeLayout.LayoutParams
            lp.leftMargin = (x - TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                30f,
                resources.displayMetrics
            )).toInt()
            lp.topMargin = (y - TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                30f,
                resources.displayMetrics
            )).toInt()
            focusView.layoutParams = lp

            val alphaShow = AlphaAnimation(0f, 1f)
            val alphaHide = AlphaAnimation(1f, 0f)
            alphaShow.duration = animDuration
            alphaHide.duration = animDuration
            // When the show animation ends, its listener starts alphaHide, so the indicator fades
            // in and then out over 300 ms each.
            alphaShow.setAnimationListener(FocusAnimationListener(this@CameraActivity, alphaHide))
            alphaHide.setAnimationListener(FocusFadeOutListener(this@CameraActivity))
            focusView.startAnimation(alphaShow)
            // Returning false leaves the touch unconsumed.
            false
        }

        // initCamera is only called at the end of onCreate, after the flash, capture mode,
        // callbacks and lens have been set on this controller.
        camera = CameraController(this, viewFinder)

        println(StringDecoder._se_v1("").intern() + savedFlashMode)
        // Same mapping as indexes 0 to 2 of the flash selection bar.
        when (savedFlashMode) {
            0 -> {
                flashButton.setImageDrawable(applicationContext.resources.getDrawable(R.mipmap.flash_off))
                camera?.setFlashMode(FlashMode.OFF)
            }

            1 -> {
                flashButton.setImageDrawable(applicationContext.resources.getDrawable(R.mipmap.flash_auto))
                camera?.setFlashMode(FlashMode.AUTO)
            }

            2 -> {
                flashButton.setImageDrawable(applicationContext.resources.getDrawable(R.mipmap.flash_on))
                camera?.setFlashMode(FlashMode.ON)
            }
        }

        when (trackStyle) {
            1 -> {
                progressIndicator.setTrackColor(Color.WHITE)
                tipText.text = StringDecoder._se_v1("").intern()
                camera?.setCaptureMode(CaptureMode.BOTH)
            }

            else -> {
                camera?.setCaptureMode(CaptureMode.IMAGE)
            }
        }

        camera?.setRecordingCallback(object : VideoCaptureListener {
            override fun onStart(event: VideoRecordEvent) {
                onRecordingStarted()
            }

            override fun onStop(event: VideoRecordEvent) {
                onRecordingStopped()
            }

            // Sends the recording's result map unless an answer was already sent, then closes the
            // screen after a short delay on the main dispatcher.
            override fun onSuccess(result: Map<String, Any>) {
                if (!resultSent) {
                    resultSent = true
                    pendingResult?.success(result)
                }
                CoroutineScope(Dispatchers.Main).launch {
                    delayedFinishFromVideoEvent(this@CameraActivity)
                }
            }

        })

        camera?.setResultListener(object : ResultListener {
            // Photo result path; it works like the video success path above.
            override fun onResult(result: Map<String, Any>) {
                if (!resultSent) {
                    resultSent = true
                    pendingResult?.success(result)
                }
                CoroutineScope(Dispatchers.Main).launch {
                    delayedFinishFromCallback(this@CameraActivity)
                }
            }
        })

        flashButton.setOnClickListener {
            toggleFlashSelectionBar()
        }
        backButton.setOnClickListener {
            // Ignored while the camera reports busy, so the screen cannot close during a capture;
            // nothing happens when camera is null.
            if (camera != null) {
                if (camera!!.isBusy()) return@setOnClickListener
                finish()
            }
        }

        switchButton.setOnClickListener {
            // Covers the preview with a still of the current frame while the lens switches;
            // hideScreenshotCoroutine removes it 800 ms later.
            screenshotLayout.visibility = View.VISIBLE
            // getBitmap returns null when no frame is available; a message is then printed and the
            // overlay image is cleared.
            if (viewFinder.getBitmap() == null) {
                println(StringDecoder._se_v1("").intern())
            }
            screenshotView.setImageBitmap(viewFinder.getBitmap())
            CoroutineScope(Dispatchers.Main).launch {
                screenshotCoroutine(this@CameraActivity)
            }
        }

        captureLayout.setOnClickListener {
            // Back and switch are disabled so the screen cannot close and the lens cannot change
            // while the photo is taken.
            backButton.isEnabled = false
            switchButton.isEnabled = false
            camera?.takePhoto()
        }
        // Returning true consumes the long press, so the click handler does not also take a photo.
        captureLayout.setOnLongClickListener {
            backButton.visibility = View.INVISIBLE
            switchButton.visibility = View.INVISIBLE
            camera?.startRecording()
            true
        }
        captureLayout.setOnTouchListener { _, event ->
            if (event?.action == MotionEvent.ACTION_UP) {
                camera?.stopRecording()
                countdownTimer.cancel()

                backButton.visibility = View.VISIBLE
                switchButton.visibility = View.VISIBLE
            }
            false
        }

        camera?.setLensFacing(if (lensFacing == 2) LensFacing.FRONT else LensFacing.BACK)
        // Flash controls are hidden for the front lens.
        if (camera?.getLensFacing() == LensFacing.FRONT) {
            flashSelectionBar.visibility = View.INVISIBLE
            flashButton.visibility = View.INVISIBLE
            circleView.visibility = View.INVISIBLE
        }
        // Starts the camera with the settings applied above.
        camera?.initCamera()

        // Fades the tip out after five seconds unless recording has started.
        CoroutineScope(Dispatchers.Main).launch {
            delay(5000L)
            runOnUiThread {
                // The timer text is only visible between onRecordingStarted and
                // onRecordingStopped, so its visibility shows whether recording has begun.
                if (timerText.visibility == View.INVISIBLE) {
                    val alpha = AlphaAnimation(1f, 0f)
                    alpha.duration = animDuration
                    // TipFadeOutListener sets the tip to GONE when the fade ends, so it stays
                    // hidden.
                    alpha.setAnimationListener(TipFadeOutListener(this@CameraActivity))
                    tipText.startAnimation(alpha)
                }
            }
        }
    }

    /**
     * Same cleanup as finish, for destruction that does not go through finish; after finish,
     * camera is already null, so release is not called twice.
     */
    override fun onDestroy() {
        super.onDestroy()
        Log.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern())

        instance = null
        pendingResult = null
        countdownTimer.cancel()
        camera?.release()
        camera = null
    }

    /**
     * Checked on every resume, so the dialog appears again each time the activity returns to the
     * foreground without the permission.
     */
    override fun onResume() {
        super.onResume()
        val allGranted = ContextCompat.checkSelfPermission(this, StringDecoder._se_v1(
            ""
        ).intern()
        ) == PackageManager.PERMISSION_GRANTED
        if (!allGranted) {
            showPermissionDialog()
        }
    }

    /**
     * Orientation listening follows visibility: it is enabled in onStart and disabled in onStop.
     */
    override fun onStart() {
        super.onStart()
        camera?.getOrientationListener()?.enable()
    }

    override fun onStop() {
        super.onStop()
        camera?.getOrientationListener()?.disable()
    }

    /**
     * Called from the recording callback and posts its UI changes with runOnUiThread, which works
     * from any thread; it restores the 60dp capture button, hides the timer and zeroes progress.
     */
    private fun onRecordingStopped() {
        countdownTimer.cancel()
        elapsedSeconds = 0

        runOnUiThread {
            captureButton.layoutParams.let {
                it.width = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    60f,
                    resources.displayMetrics
                ).toInt()
                it.height = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    60f,
                    resources.displayMetrics
                ).toInt()
                // Assigning the params object back makes the view request a new layout at the
                // changed size.
                captureButton.layoutParams = it
            }

            timerText.visibility = View.INVISIBLE
            timerText.text = StringDecoder._se_v1("").intern()
            progressIndicator.setProgress(0)
        }
    }

    private fun onRecordingStarted() {
        // The countdown starts first; the capture button then shrinks to 24dp and the tip is set
        // to GONE.
        countdownTimer.start()

        runOnUiThread {
            captureButton.layoutParams.let {
                it.width = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    24f,
                    resources.displayMetrics
                ).toInt()
                it.height = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    24f,
                    resources.displayMetrics
                ).toInt()
                captureButton.layoutParams = it
            }

            timerText.visibility = View.VISIBLE
            tipText.visibility = View.GONE
            progressIndicator.setProgress(0)
        }
    }

    /**
     * Does nothing while the camera is busy or when the bar is GONE. Fading out shows the flash
     * button at the start and hides the bar at the end; fading in shows the bar and hides the
     * button only at the end.
     */
    private fun toggleFlashSelectionBar() {
        if (camera?.isBusy() == true) return
        if (flashSelectionBar.visibility == View.VISIBLE) {
            val alpha = AlphaAnimation(1f, 0f)
            alpha.duration = animDuration
            alpha.setAnimationListener(object : android.view.animation.Animation.AnimationListener {
                override fun onAnimationEnd(animation: android.view.animation.Animation) {
                    flashSelectionBar.visibility = View.INVISIBLE
                }

                override fun onAnimationRepeat(animation: android.view.animation.Animation?) {
                }

                override fun onAnimationStart(animation: android.view.animation.Animation?) {
                    flashButton.visibility = View.VISIBLE
                }
            })
            flashSelectionBar.startAnimation(alpha)
        } else if (flashSelectionBar.visibility == View.INVISIBLE) {
            val alpha = AlphaAnimation(0f, 1f)
            alpha.duration = animDuration
            alpha.setAnimationListener(object : android.view.animation.Animation.AnimationListener {
                override fun onAnimationEnd(animation: android.view.animation.Animation) {
                    flashSelectionBar.visibility = View.VISIBLE
                    flashButton.visibility = View.INVISIBLE
                }

                override fun onAnimationRepeat(animation: android.view.animation.Animation?) {
                }

                override fun onAnimationStart(animation: android.view.animation.Animation?) {
                }
            })
            flashSelectionBar.startAnimation(alpha)
        }
    }

}
