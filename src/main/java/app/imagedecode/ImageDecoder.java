package app.imagedecode;

import android.graphics.Bitmap;
import android.graphics.ColorSpace;
import android.graphics.Rect;

import q2.EncodedImage;

import w0.CloseableReference;

/** Decodes an encoded image, whole or up to a length, into a bitmap reference. */
public interface ImageDecoder {

    CloseableReference decodeSimple(EncodedImage encodedImage, Bitmap.Config config, Rect region, ColorSpace colorSpace);

    CloseableReference decodeWithFallback(EncodedImage encodedImage, Bitmap.Config config, Rect region, int length, ColorSpace colorSpace);
}
