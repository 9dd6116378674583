package app.animation

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable

/**
 * Wrapper around an [AnimationBackend] that delegates some operations to another animation backend.
 */
abstract class DelegatingAnimationBackend(delegate: AnimationBackend?) :
    AnimationBackend {
    /**
     * The delegate backend is responsible for actually presenting animations.
     */
    var delegate: AnimationBackend?/**
     * Constructs a new [DelegatingAnimationBackend].
     *
     * @param delegate the delegate to be used
     */
    init {
        this.delegate = delegate
    }

    // Last values passed to the delegate, kept for subclasses
    var mColorFilter: ColorFilter? = null
    var mBounds: Rect? = null
    @JvmField
    var frameIndex: Int = -1

    override fun getFrameCount(): Int {
        return if (delegate == null) 0 else delegate!!.frameCount
    }

    override fun getLoopCount(): Int {
        return if (delegate == null) 0 else delegate!!.loopCount
    }

    override fun getDuration(): Int {
        return if (delegate == null) 0 else delegate!!.duration
    }

    override fun setFrameListener(frameListener: AnimationBackend.FrameListener?) {
        if (delegate != null) {
            delegate!!.setFrameListener(frameListener)
        }
    }

    override fun getFrameDuration(frameNumber: Int): Int {
        return if (delegate == null) 0 else delegate!!.getFrameDuration(frameNumber)
    }

    override fun getFrameDelay(): Int {
        return if (delegate == null) 0 else delegate!!.frameDelay
    }

    override fun setFrameIndex(frameIndex: Int) {
        if (delegate != null) {
            delegate!!.setFrameIndex(frameIndex)
        }
        // Keep track of frame index for subclasses
        this.frameIndex = frameIndex
    }

    override fun drawFrame(
        parent: Drawable, canvas: Canvas,
        frameNumber: Int
    ): Boolean {
        return delegate != null && delegate!!.drawFrame(parent, canvas, frameNumber)
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        if (delegate != null) {
            delegate!!.setColorFilter(colorFilter)
        }
        // Keep track of color filter for subclasses
        mColorFilter = colorFilter
    }

    override fun getIntrinsicWidth(): Int {
        return if (delegate == null) -1 else delegate!!.intrinsicWidth
    }

    override fun getIntrinsicHeight(): Int {
        return if (delegate == null) -1 else delegate!!.intrinsicHeight
    }

    override fun setBounds(bounds: Rect) {
        if (delegate != null) {
            delegate!!.setBounds(bounds)
        }
        // Keep track of bounds for subclasses
        mBounds = bounds
    }

    override fun getByteSize(): Int {
        return if (delegate == null) 0 else delegate!!.byteSize
    }

    override fun clear() {
        if (delegate != null) {
            delegate!!.clear()
        }
    }

    companion object
}
