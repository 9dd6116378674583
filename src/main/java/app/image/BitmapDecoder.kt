/*
 * Decodes bitmaps from byte arrays or content URIs, using ImageDecoder on newer API levels and
 * BitmapFactory below them. On the BitmapFactory paths a null result becomes an IOException.
 */
package app.image

import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build

import apkmanager.stringen.v1.StringDecoder

import java.io.IOException

object BitmapDecoder {

    @Throws(IOException::class)
    fun decodeBytes(bytes: ByteArray): Bitmap {
        // The ImageDecoder byte-array path is taken only from API 31 up.
        return if (Build.VERSION.SDK_INT >= 31) {
            ImageDecoder.decodeBitmap(ImageDecoder.createSource(bytes))
        } else {
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                ?: throw IOException(StringDecoder._se_v1("").intern())
        }
    }

    @Throws(IOException::class)
    fun decodeUri(resolver: ContentResolver, uri: Uri): Bitmap {
        if (Build.VERSION.SDK_INT >= 28) {
            // From API 28 up, the resolver-backed source opens the URI itself.
            return ImageDecoder.decodeBitmap(ImageDecoder.createSource(resolver, uri))
        }
        // A null stream raises IllegalStateException rather than IOException, and use closes the
        // stream after decoding.
        return (resolver.openInputStream(uri)
            ?: throw IllegalStateException(StringDecoder._se_v1("").intern())).use { ins ->
            BitmapFactory.decodeStream(ins) ?: throw IOException(StringDecoder._se_v1("").intern())
        }
    }

    /**
     * Runs a full decode only to test the data, returning false when BitmapFactory yields null.
     */
    fun canDecode(bytes: ByteArray): Boolean {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size) != null
    }

}
