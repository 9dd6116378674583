package app.bitmap

import android.graphics.Bitmap

import w0.CloseableReference

object BitmapAlphaHelper {

    @JvmStatic
    fun applyAlpha(resizeOp: BitmapOperation?, ref: CloseableReference<Bitmap>?): Boolean {
        if (resizeOp != null && ref != null) {
            val bitmap = ref.get()
            // Mark the bitmap as transparent before an operation that needs an alpha channel
            if (resizeOp.hasAlpha()) {
                bitmap.setHasAlpha(true)
            }
            resizeOp.process(bitmap)
            return true
        }
        return false
    }
}
