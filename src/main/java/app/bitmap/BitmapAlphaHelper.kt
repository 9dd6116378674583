package app.bitmap

import android.graphics.Bitmap

import w0.a_2

object BitmapAlphaHelper {

    @JvmStatic
    fun applyAlpha(resizeOp: BitmapOperation?, ref: a_2<Bitmap>?): Boolean {
        if (resizeOp != null && ref != null) {
            val bitmap = ref.r()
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
