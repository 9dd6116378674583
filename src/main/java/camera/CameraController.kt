/*
 * Wraps CameraX so a single activity can show a preview, take photos, record video and focus on a
 * tapped point, and each finished capture is reported to a listener as a map of numbers and file
 * paths. Callers run initCamera first. bindCamera then builds the use cases, and takePhoto and
 * startRecording depend on them. The isCapturing flag is one busy lock shared by camera startup,
 * photo capture, recording and tap-to-focus. Each of these sets it and clears it only from its
 * completion callback, so a call made while another is running returns without doing anything.
 * Photos are re-encoded, resized and rotated in place before the result is sent. For videos, a
 * thumbnail file is written and metadata is read before the result is sent.
 */
package camera

import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.DisplayMetrics
import android.util.Log
import android.util.Size
import android.view.OrientationEventListener
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.DisplayOrientedMeteringPointFactory
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.FocusMeteringResult
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.FallbackStrategy
import androidx.camera.video.FileOutputOptions
import androidx.camera.video.PendingRecording
import androidx.camera.video.Quality
import androidx.camera.video.QualitySelector
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.camera.video.VideoRecordEvent
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.core.net.toFile
import apkmanager.stringen.v1.H9f741363
import com.google.common.util.concurrent.ListenableFuture
import java.io.BufferedOutputStream
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeUnit

class CameraController(
    private val activity: AppCompatActivity,
    private val previewView: PreviewView
) {
    /**
     * Created in bindCamera in IMAGE and BOTH modes. It stays null until the provider future
     * completes, and while it is null takePhoto does nothing.
     */
    private var imageCapture: ImageCapture? = null
    private var videoCapture: VideoCapture<Recorder>? = null
    private var recording: Recording? = null
    /**
     * Prepared in bindCamera with an output file whose name is fixed at bind time. startRecording
     * only starts it, so the file it writes is the one chosen at the last bind.
     */
    private var pendingRecording: PendingRecording? = null
    private var cameraProvider: ProcessCameraProvider? = null
    private var camera: Camera? = null

    /**
     * The busy lock described above. Every path that sets it to true has a callback that sets it
     * back to false: bindCamera, the photo save callbacks, the video Finalize event and
     * onTouchEventResult.
     */
    private var isCapturing = false
    private var videoRecordingCallback: VideoCaptureListener? = null
    private var resultListenercustom: CaptureListener? = null

    /**
     * Created on first access through getOrientationListener. Enabling and disabling it is left to
     * the caller.
     */
    private val orientationEventListener: OrientationEventListener by lazy {
        CameraOrientationListener(activity, this)
    }
    private var currentLens = LensFacing.BACK
    private var captureMode = CaptureMode.BOTH
    /**
     * Defaults to ON. bindCamera applies the stored value to each new ImageCapture, so a mode set
     * before binding still takes effect.
     */
    private var flashMode = FlashMode.ON

    private var state = 1

    fun setResultListener(listener: CaptureListener) {
        this.resultListenercustom = listener
    }

    /**
     * The mode is always stored. startCamera returns early while the controller is busy, so a
     * change made during a capture is only applied at the next successful startCamera.
     */
    fun setCaptureMode(mode: CaptureMode) {
        this.captureMode = mode
        startCamera()
    }

    fun changeCameraFacing(facing: LensFacing) {
        if (isCapturing) return
        this.currentLens = facing
        startCamera()
    }

    /**
     * Without a flash unit, or before binding, only the stored value changes. applyFlashMode in
     * bindCamera pushes it onto the next ImageCapture.
     */
    fun setFlashMode(mode: FlashMode) {
        this.flashMode = mode
        if (hasFlashUnit()) {
            imageCapture?.let { applyFlashMode(it) }
        }
    }

    fun isCapturing(capturing: Boolean) {
        this.isCapturing = capturing
    }

    fun setRecordingCallback(listener: VideoCaptureListener) {
        this.videoRecordingCallback = listener
    }

    /**
     * Does nothing unless a bind in VIDEO or BOTH mode has finished and nothing else holds the
     * lock. The lock stays set until the Finalize event arrives in handleVideoEvent.
     */
    fun startRecording() {
        if (videoCapture != null && pendingRecording != null && !isCapturing) {
            isCapturing = true
            recording = pendingRecording!!.start(ContextCompat.getMainExecutor(activity)) { event ->
                handleVideoEvent(event)
            }
        }
    }

    /**
     * Events arrive on the main executor. Only Start and Finalize reach the listener, and Pause,
     * Resume and status events are dropped.
     */
    private fun handleVideoEvent(event: VideoRecordEvent) {
        when (event) {

            is VideoRecordEvent.Start -> {
                Log.w(
                    H9f741363._se_v1("").intern(),
                    H9f741363._se_v1("").intern()
                )
                videoRecordingCallback?.onStart(event)
            }

            is VideoRecordEvent.Finalize -> {
                Log.w(
                    H9f741363._se_v1("").intern(),
                    H9f741363._se_v1("").intern()
                )
                // The listener hears onStop even when no file is produced. onSuccess follows only
                // after finalizeVideoResult has read the file and written a thumbnail.
                videoRecordingCallback?.onStop(event)
                stopCurrentVideoRecording()
                if (event.outputResults.outputUri.toString().isNotEmpty() && event.outputResults.outputUri.toFile()
                        .exists()
                )
                    finalizeVideoResult(event.outputResults.outputUri)
                // This is the only place where a recording releases the busy lock, so it holds
                // until CameraX finalizes the output and not when stopRecording is called.
                isCapturing = false
            }

            is VideoRecordEvent.Pause -> {
            }


            is VideoRecordEvent.Resume -> {
            }

            else -> {
            }
        }
    }

    fun toggleLens() {
        val newFacing = when (currentLens) {
            LensFacing.BACK -> LensFacing.FRONT
            LensFacing.FRONT -> LensFacing.BACK
        }
        changeCameraFacing(newFacing)
    }

    fun setLensFacing(facing: LensFacing) = changeCameraFacing(facing)

    fun initCamera() = startCamera()

    /**
     * Sets the lock before the provider future completes. This blocks taps, photos and lens
     * switches until bindCamera clears it on the main thread.
     */
    private fun startCamera() {
        if (isCapturing) return
        isCapturing = true

        val providerProcess = ProcessCameraProvider.getInstance(activity)
        providerProcess.addListener({
            bindCamera(providerProcess)
        }, ContextCompat.getMainExecutor(activity))
    }

    /**
     * Needs a finished bind in IMAGE or BOTH mode. The file goes into the app's private files
     * directory, named by a prefix, the current time in milliseconds and a suffix, so two photos
     * taken in the same millisecond would share a name.
     */
    fun takePhoto() {
        imageCapture ?: return
        if (isCapturing) return
        isCapturing = true

        val photoFile = File(
            activity.filesDir,
            H9f741363._se_v1("").intern() + System.currentTimeMillis() + H9f741363._se_v1("").intern()
        )

        // Marks front-camera captures as horizontally reversed in the saved image's metadata.
        val metadata = ImageCapture.Metadata().apply {
            isReversedHorizontal = currentLens == LensFacing.FRONT
        }

        val outputOptions = ImageCapture.OutputFileOptions
            .Builder(photoFile)
            .setMetadata(metadata)
            .build()

        imageCapture?.takePicture(outputOptions, ContextCompat.getMainExecutor(activity),
            object : ImageCapture.OnImageSavedCallback {
                override fun onError(exc: ImageCaptureException) {
                    isCapturing(false)
                    Log.e(
                        H9f741363._se_v1("").intern(),
                        H9f741363._se_v1("").intern() + exc.message,
                        exc
                    )
                }

                // Runs on the main thread, so compressImage decodes and re-encodes the full image
                // there. If savedUri is null, no result is sent, but the lock is still released.
                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    Log.d(H9f741363._se_v1("").intern(), H9f741363._se_v1("").intern() + output.savedUri)
                    if (output.savedUri != null) {
                        val fileSize = output.savedUri!!.toFile().length()
                        println(H9f741363._se_v1("").intern() + fileSize)
                        val customBitmap = compressImage(output.savedUri!!)
                        val file = output.savedUri!!
                        // The width and height come from the processed bitmap and fall back to 0
                        // when it is null. The third and fourth entries are fixed at 1 and 0 here,
                        // and finalizeVideoResult fills the same positions with 2 and the clip
                        // duration. getCode gives 1 for the back lens and 2 for the front.
                        // getFlashMode gives 0, 1 or 2.
                        val jsonData = mutableMapOf<String, Any>(
                            H9f741363._se_v1("").intern() to (customBitmap?.width ?: 0),
                            H9f741363._se_v1("").intern() to (customBitmap?.height ?: 0),
                            H9f741363._se_v1("").intern() to 1,
                            H9f741363._se_v1("").intern() to 0,
                            H9f741363._se_v1("").intern() to getCode(),
                            H9f741363._se_v1("").intern() to getFlashMode()
                        ).apply {
                            file.path?.let { put(H9f741363._se_v1("").intern(), it) }
                            put(H9f741363._se_v1("").intern(), "")
                        }
                        resultListenercustom?.onResult(jsonData)
                    }
                    isCapturing(false)
                }
            }
        )
    }

    /**
     * Closing a Recording stops it. The Finalize event then arrives asynchronously through
     * handleVideoEvent, and so does the release of the lock. With no active recording this does
     * nothing.
     */
    fun stopCurrentVideoRecording() {
        recording?.close()
    }

    fun stopRecording() = stopCurrentVideoRecording()

    /**
     * Overwrites the captured file in place with a resized, rotated JPEG and returns the bitmap
     * that was written. The first pass encodes at quality 100 and falls back to 50 above 512 KB.
     * For example, 600 KB gives 600 / 1024 * 1024 = 600 > 512, so the image is re-encoded at 50.
     * That smaller buffer is what gets sampled down.
     */
    private fun compressImage(fileUri: Uri): Bitmap? {
        val inputStream = activity.contentResolver.openInputStream(fileUri)
        var bitmap = BitmapFactory.decodeStream(inputStream)

        val bos = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
        var fileSize = bos.toByteArray().size.toLong()
        println(H9f741363._se_v1("").intern() + fileSize)
        if ((bos.toByteArray().size) / 1024 > 512) {
            bos.reset()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos)
        }

        val ins: InputStream = ByteArrayInputStream(bos.toByteArray())
        val opts = BitmapFactory.Options()
        // A bounds-only decode reads the width and height of the re-encoded buffer without
        // allocating pixels. The flag is reset before the real decode below.
        opts.inJustDecodeBounds = true

        BitmapFactory.decodeStream(ins, null, opts)
        opts.inJustDecodeBounds = false

        val srcWidth = opts.outWidth
        val srcHeight = opts.outHeight

        // Landscape images are scaled against 1080 wide and portrait images against 1920 tall. For
        // example, 4000x3000 gives 4000 / 1080 = 3 and 3000x4000 gives 4000 / 1920 = 2.
        // BitmapFactory rounds a sample size down to a power of two, so 3 decodes at half size. A
        // square image matches neither branch and keeps 1.
        var inSampleSize = 1
        if (srcWidth > srcHeight && srcWidth > 1080) {
            inSampleSize = srcWidth / 1080
        } else if (srcWidth < srcHeight && srcHeight > 1920) {
            inSampleSize = srcHeight / 1920
        }
        opts.inSampleSize = if (inSampleSize > 0) inSampleSize else 1

        bitmap = BitmapFactory.decodeStream(
            ByteArrayInputStream(bos.toByteArray()),
            null,
            opts
        )

        if (bitmap != null) {
            // Read the EXIF rotation before the file is rewritten
            val originalFile = getFileFromURI(fileUri)
            // When no file can be resolved from the URI, rotation is skipped and the code below
            // writes the sampled bitmap unrotated.
            if (originalFile != null) {
                val rotatedBitmap = rotateBitmap(
                    bitmap,
                    getExif(originalFile.absoluteFile.toString())
                )
                bos.reset()
                rotatedBitmap?.compress(Bitmap.CompressFormat.JPEG, 100, bos)
                // The file is replaced by a bitmap re-encoded at quality 100. The final file can
                // therefore be larger than the buffer at quality 50 that was sampled.
                fileUri.toFile().writeBytes(bos.toByteArray())
                fileSize = fileUri.toFile().length()
                println(H9f741363._se_v1("").intern() + fileSize)

                if (rotatedBitmap != null)
                    return rotatedBitmap
            }
        }

        bos.reset()

        bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, bos)
        fileUri.toFile().writeBytes(bos.toByteArray())
        fileSize = fileUri.toFile().length()
        println(H9f741363._se_v1("").intern() + fileSize)
        return bitmap
    }

    /**
     * Stops any recording, clears the preview's child views and unbinds all use cases. Every
     * reference is then nulled, so takePhoto and startRecording do nothing until initCamera binds
     * again. The busy flag is left unchanged.
     */
    fun release() {
        Log.d(H9f741363._se_v1("").intern(), H9f741363._se_v1("").intern())
        stopCurrentVideoRecording()

        previewView.removeAllViews()
        cameraProvider?.unbindAll()

        imageCapture = null
        videoCapture = null
        recording = null
        pendingRecording = null
        camera = null
        cameraProvider = null
    }


    /**
     * Duration is read in milliseconds and divided as an integer, so a 900 ms clip gives 0 and
     * returns without any callback. Clips shorter than one second therefore produce only onStop.
     */
    private fun finalizeVideoResult(file: Uri) {
        val mediaMetadataRetriever = MediaMetadataRetriever()
        mediaMetadataRetriever.setDataSource(activity, file)
        val duration = mediaMetadataRetriever
            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toInt()?.div(1000)
        if (duration == null || duration == 0) return // Fast return

        var orientation = mediaMetadataRetriever
            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)

        // A rotation value is needed for the comparison below, so a fixed string is used when the
        // file carries none.
        if (orientation == null) {
            orientation = H9f741363._se_v1("").intern()
            Log.d(H9f741363._se_v1("").intern(), orientation)
        }

        var width = mediaMetadataRetriever
            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toInt() ?: 0
        var height = mediaMetadataRetriever
            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toInt() ?: 0

        // For the two rotation values matched here, width and height are swapped so the reported
        // size matches the displayed orientation. For example, 1920x1080 is reported as 1080x1920.
        if (orientation == H9f741363._se_v1("").intern() || orientation == H9f741363._se_v1("").intern()) {
            val temp = width
            width = height
            height = temp
        }

        // Uses the retriever's default frame as the thumbnail. If no frame can be extracted, the
        // method ends silently with no callback and no toast.
        val thumbnailBitmap = mediaMetadataRetriever.frameAtTime
        if (thumbnailBitmap != null) {
            val customStream = ByteArrayOutputStream()
            thumbnailBitmap.compress(
                Bitmap.CompressFormat.JPEG,
                80,
                customStream
            )

            val thumbnailFile = writeBytes(
                customStream.toByteArray(),
                File(
                    activity.filesDir,
                    H9f741363._se_v1("").intern() + System.currentTimeMillis() + H9f741363._se_v1("").intern()
                )
            )

            // The toast appears only when the thumbnail file cannot be written. The recorded video
            // stays on disk either way.
            if (thumbnailFile != null) {
                val jsonData = mutableMapOf<String, Any>(
                    H9f741363._se_v1("").intern() to width,
                    H9f741363._se_v1("").intern() to height,
                    H9f741363._se_v1("").intern() to 2,
                    H9f741363._se_v1("").intern() to duration,
                    H9f741363._se_v1("").intern() to getCode(),
                    H9f741363._se_v1("").intern() to getFlashMode()
                ).apply {
                    put(H9f741363._se_v1("").intern(), file.toFile().path)
                    put(H9f741363._se_v1("").intern(), thumbnailFile.path)
                }

                videoRecordingCallback?.onSuccess(jsonData)
            } else {
                val myToast = Toast.makeText(
                    activity,
                    H9f741363._se_v1("").intern(),
                    Toast.LENGTH_SHORT
                )
                myToast.show()
            }
        }
    }

    /**
     * Returns the written file, or null when an existing file cannot be deleted or the write
     * throws an IOException. The return inside use still closes the stream, which also flushes it.
     */
    private fun writeBytes(data: ByteArray, f: File): File? {
        if (f.exists()) {
            if (!f.delete()) return null
        }

        try {
            BufferedOutputStream(FileOutputStream(f)).use { stream ->
                stream.write(data)
                stream.flush()
                return f
            }
        } catch (e: IOException) {
            if (e.message != null) {
                Log.e(H9f741363._se_v1("").intern(), e.message!!)
            }
            return null
        }
    }

    fun focusAt(x: Float, y: Float, showPoint: Boolean) = focusOnTouch(x, y, showPoint)

    /**
     * Takes the busy lock and cancels any focus that is running. A focus action cancelled this way
     * completes its future exceptionally, and onTouchEventResult catches that.
     */
    fun focusOnTouch(x: Float, y: Float, isfirst: Boolean) {
        if (camera == null) return
        if (camera?.cameraInfo == null) return
        if (isCapturing) return
        isCapturing = true
        camera?.cameraControl?.cancelFocusAndMetering()

        // With the flag set, the point is mapped by a display-oriented factory sized to the view.
        // Otherwise the view's own factory does the mapping, which accounts for its scale type.
        val meteringPoint = if (isfirst) {
            DisplayOrientedMeteringPointFactory(
                previewView.display,
                camera!!.cameraInfo,
                previewView.width.toFloat(),
                previewView.height.toFloat()
            ).createPoint(x, y)
        } else {
            previewView.meteringPointFactory.createPoint(x, y)
        }

        // Autofocus only, with no exposure or white-balance metering. The point is released
        // automatically after 3 seconds.
        val focusAction = FocusMeteringAction.Builder(
            meteringPoint,
            FocusMeteringAction.FLAG_AF
        )
            .setAutoCancelDuration(3, TimeUnit.SECONDS)
            .build()

        val future =
            camera?.cameraControl?.startFocusAndMetering(focusAction)

        future?.addListener({ onTouchEventResult(future) }, ContextCompat.getMainExecutor(activity))
    }

    /**
     * Runs after the future has completed, so get does not block. Success, failure and exceptions
     * are all only logged, and the lock is always cleared at the end.
     */
    private fun onTouchEventResult(
        future: ListenableFuture<FocusMeteringResult>
    ) {
        try {
            val result = future.get()
            if (result.isFocusSuccessful) {
                Log.e(H9f741363._se_v1("").intern(), H9f741363._se_v1("").intern())
            } else {
                Log.e(H9f741363._se_v1("").intern(), H9f741363._se_v1("").intern())
            }
        } catch (e: Exception) {
            Log.e(H9f741363._se_v1("").intern(), H9f741363._se_v1("").intern() + e.message)
        }

        isCapturing = false
    }

    /**
     * Converts the EXIF orientation tag into degrees. Values with no matching branch, and any
     * IOException, give 0. For the front lens only, TRANSVERSE is also treated as 90 degrees.
     */
    private fun getExif(filePath: String?): Int {
        var rotationAngle = 0
        try {
            val exif = ExifInterface(filePath!!)
            val exOrient =
                exif.getAttributeInt(H9f741363._se_v1("").intern(), ExifInterface.ORIENTATION_NORMAL)
            if (currentLens == LensFacing.FRONT) {
                if (exOrient == ExifInterface.ORIENTATION_ROTATE_180) {
                    rotationAngle = 180
                } else if (exOrient == ExifInterface.ORIENTATION_ROTATE_90 || exOrient == ExifInterface.ORIENTATION_TRANSVERSE) {
                    rotationAngle = 90
                } else if (exOrient == ExifInterface.ORIENTATION_ROTATE_270) {
                    rotationAngle = 270
                }
            } else {
                if (exOrient == ExifInterface.ORIENTATION_ROTATE_180) {
                    rotationAngle = 180
                } else if (exOrient == ExifInterface.ORIENTATION_ROTATE_90) {
                    rotationAngle = 90
                } else if (exOrient == ExifInterface.ORIENTATION_ROTATE_270) {
                    rotationAngle = 270
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return rotationAngle
    }

    fun getCode(): Int {
        return when (currentLens) {
            LensFacing.BACK -> 1
            LensFacing.FRONT -> 2
        }
    }

    fun getLensFacing(): LensFacing {
        return currentLens
    }

    /**
     * Resolves a URI to a file path. For one scheme it reads a data column from the first row of a
     * content resolver query. For the other it strips a prefix from the URI string. Any other
     * scheme, a null cursor or a missing column gives null.
     */
    fun getFileFromURI(fileUri: Uri): File? {
        if (fileUri.scheme.toString().compareTo(H9f741363._se_v1("").intern()) == 0) {
            val cursor: Cursor? =
                activity.contentResolver.query(fileUri, null, null, null, null)
            if (cursor != null) {
                cursor.moveToFirst()
                val dataColumn = H9f741363._se_v1("").intern()
                cursor.getColumnIndex(dataColumn)
                val column_index =
                    cursor.getColumnIndex(dataColumn)
                if (column_index >= 0) {
                    val file = File(cursor.getString(column_index))
                    cursor.close()
                    return file
                }
            }
            return null
        } else if (fileUri.scheme.toString().compareTo(H9f741363._se_v1("").intern()) == 0) {
            return File(fileUri.toString().replace(H9f741363._se_v1("").intern(), ""))
        }
        return null
    }

    fun getFlashMode(): Int {
        return when (flashMode) {
            FlashMode.OFF -> 0
            FlashMode.AUTO -> 1
            FlashMode.ON -> 2
        }
    }

    /**
     * Reports the shared lock. It is true during binding, photo saving, recording and a pending
     * focus.
     */
    fun isBusy(): Boolean {
        return isCapturing
    }

    fun getOrientationListener(): OrientationEventListener {
        return orientationEventListener
    }

    private fun hasFlashUnit(): Boolean {
        return camera?.cameraInfo?.hasFlashUnit() == true
    }

    /**
     * For the front lens, the bitmap is mirrored horizontally before it is rotated, so the saved
     * image is flipped as well as turned.
     */
    private fun rotateBitmap(bitmap: Bitmap, orientation: Int): Bitmap? {
        val matrix = Matrix()

        if (currentLens == LensFacing.FRONT) {
            matrix.postScale(-1f, 1f)
        }

        matrix.postRotate(orientation.toFloat())

        // If memory runs out while the transformed copy is created, the original bitmap is kept
        // unrotated.
        val rotated = try {
            Bitmap.createBitmap(
                bitmap, 0, 0,
                bitmap.width, bitmap.height,
                matrix, true
            )
        } catch (e: OutOfMemoryError) {
            null
        }

        val result = rotated ?: bitmap

        // createBitmap can return its source unchanged, so the source is recycled only when a
        // separate bitmap was produced.
        if (bitmap != result) {
            bitmap.recycle()
        }
        return result
    }

    private fun applyFlashMode(imageCapture: ImageCapture) {
        when (flashMode) {
            FlashMode.ON -> imageCapture.flashMode = ImageCapture.FLASH_MODE_ON
            FlashMode.OFF -> imageCapture.flashMode = ImageCapture.FLASH_MODE_OFF
            FlashMode.AUTO -> imageCapture.flashMode = ImageCapture.FLASH_MODE_AUTO
        }
    }

    /**
     * Runs on the main executor after the provider future completes, so get returns at once. The
     * preview and ImageCapture both target the display's pixel size.
     */
    private fun bindCamera(providerProcess: ListenableFuture<ProcessCameraProvider>) {
        val displayMetrics: DisplayMetrics = activity.resources.displayMetrics
        val displaySize = Size(
            displayMetrics.widthPixels,
            displayMetrics.heightPixels
        )

        cameraProvider = providerProcess.get()
        val preview = Preview.Builder().setTargetResolution(displaySize).build()
        preview.setSurfaceProvider(previewView.surfaceProvider)
        val mediaStoreOutputOptions = H9f741363._se_v1("").intern()
        val photoFileNamePrefix = H9f741363._se_v1("").intern()
        val TAG = H9f741363._se_v1("").intern()

        try {
            val lensFacing = when (currentLens) {
                LensFacing.BACK -> CameraSelector.DEFAULT_BACK_CAMERA
                LensFacing.FRONT -> CameraSelector.DEFAULT_FRONT_CAMERA
            }

            // Unbinding first drops the use cases of any earlier bind, so switching lens or mode
            // starts from an empty set.
            cameraProvider?.unbindAll()

            when (captureMode) {
                CaptureMode.IMAGE -> {
                    imageCapture = ImageCapture.Builder().setTargetResolution(displaySize).build()
                    applyFlashMode(imageCapture!!)

                    camera = cameraProvider?.bindToLifecycle(
                        activity,
                        lensFacing,
                        imageCapture!!,
                        preview
                    )
                }

                CaptureMode.VIDEO -> {
                    // Asks for full HD and accepts any lower quality the device supports.
                    val minQuality = Quality.FHD
                    val qualitySelector = QualitySelector.from(
                        minQuality,
                        FallbackStrategy.lowerQualityThan(minQuality)
                    )

                    val recorder = Recorder.Builder()
                        .setQualitySelector(qualitySelector)
                        .build()

                    videoCapture = VideoCapture.withOutput(recorder)
                    val videoOutputFile = File(
                        activity.filesDir,
                        "$photoFileNamePrefix${System.currentTimeMillis()}$mediaStoreOutputOptions"
                    )

                    val fileOutputOptions = FileOutputOptions.Builder(videoOutputFile).build()

                    pendingRecording = (videoCapture?.output as Recorder)
                        .prepareRecording(activity, fileOutputOptions)
                        .withAudioEnabled()

                    camera = cameraProvider?.bindToLifecycle(
                        activity,
                        lensFacing,
                        videoCapture!!,
                        preview
                    )
                }

                CaptureMode.BOTH -> {
                    imageCapture = ImageCapture.Builder().setTargetResolution(displaySize).build()
                    applyFlashMode(imageCapture!!)

                    val minQuality = Quality.FHD
                    val qualitySelector = QualitySelector.from(
                        minQuality,
                        FallbackStrategy.lowerQualityThan(minQuality)
                    )

                    val recorder = Recorder.Builder()
                        .setQualitySelector(qualitySelector)
                        .build()

                    videoCapture = VideoCapture.withOutput(recorder)
                    val videoOutputFile = File(
                        activity.filesDir,
                        "$photoFileNamePrefix${System.currentTimeMillis()}$mediaStoreOutputOptions"
                    )

                    val fileOutputOptions = FileOutputOptions.Builder(videoOutputFile).build()

                    pendingRecording = (videoCapture?.output as Recorder)
                        .prepareRecording(activity, fileOutputOptions)
                        .withAudioEnabled()

                    // Both binds attach to the same activity lifecycle. camera ends up holding the
                    // Camera returned by the second call, which is the one used for focus and
                    // flash queries.
                    camera = cameraProvider?.bindToLifecycle(
                        activity,
                        lensFacing,
                        imageCapture!!,
                        preview
                    )

                    camera = cameraProvider?.bindToLifecycle(
                        activity,
                        lensFacing,
                        videoCapture!!,
                        preview
                    )
                }
            }
        } catch (exc: Exception) {
            // A failed bind is only logged. The lock is still cleared below, and the use case
            // fields may hold objects that were never bound.
            Log.w(TAG, exc.message.toString())
        }

        isCapturing = false
    }
}
