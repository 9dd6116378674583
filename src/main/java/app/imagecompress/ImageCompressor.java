/*
 * Reads barcode text from an image file: decodeSampledBitmap loads a downsampled copy rotated 90
 * degrees, and compressBitmap feeds its pixels to a ZXing MultiFormatReader configured with
 * formatSettings. If the first decode fails, compressBitmap retries once with the bitmap rotated
 * another 90 degrees. Failures in loading or decoding, including an unreadable file, end as a null
 * return rather than an exception. The static appContext is overwritten by each compressBitmap
 * call.
 */
package app.imagecompress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import apkmanager.stringen.v1.H9f741363;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public abstract class ImageCompressor {
    /**
     * Hint map shared by every reader compressBitmap creates, built once in the static block;
     * POSSIBLE_FORMATS limits the search to the 17 formats listed and CHARACTER_SET supplies the
     * text encoding.
     */
    public static final Map formatSettings;
    static {
        List arr = new ArrayList<>();
        formatSettings = new EnumMap(DecodeHintType.class);
        arr.add(BarcodeFormat.AZTEC);
        arr.add(BarcodeFormat.CODABAR);
        arr.add(BarcodeFormat.CODE_39);
        arr.add(BarcodeFormat.CODE_93);
        arr.add(BarcodeFormat.CODE_128);
        arr.add(BarcodeFormat.DATA_MATRIX);
        arr.add(BarcodeFormat.EAN_8);
        arr.add(BarcodeFormat.EAN_13);
        arr.add(BarcodeFormat.ITF);
        arr.add(BarcodeFormat.MAXICODE);
        arr.add(BarcodeFormat.PDF_417);
        arr.add(BarcodeFormat.QR_CODE);
        arr.add(BarcodeFormat.RSS_14);
        arr.add(BarcodeFormat.RSS_EXPANDED);
        arr.add(BarcodeFormat.UPC_A);
        arr.add(BarcodeFormat.UPC_E);
        arr.add(BarcodeFormat.UPC_EAN_EXTENSION);
        formatSettings.put(DecodeHintType.TRY_HARDER, BarcodeFormat.QR_CODE);
        formatSettings.put(DecodeHintType.POSSIBLE_FORMATS, arr);
        formatSettings.put(DecodeHintType.CHARACTER_SET, H9f741363._se_v1("").intern());
    }
    /**
     * Holds the Context passed to the most recent compressBitmap call.
     */
    public static Context appContext;

    public static Bitmap decodeSampledBitmap(String pathName) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass only fills outWidth and outHeight, without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(pathName, options);
            final int TARGET_WIDTH = 400;
            final int width = options.outWidth;
            // Integer ratio to a 400-pixel width: 1600 px wide gives 4, 1000 gives 2, and anything
            // under 400 gives 0, raised to 1. An unreadable file leaves outWidth at -1, so the
            // ratio is 0 and the size 1.
            options.inSampleSize = (width / TARGET_WIDTH) > 0? (width / TARGET_WIDTH) : 1;
            options.inJustDecodeBounds = false;
            // Returns null for an undecodable file; createBitmap then throws and the catch returns
            // null.
            Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);
            final float degrees = 90;
            Matrix matrix = new Matrix();
            matrix.setRotate(degrees);
            // Rotating with filtering swaps the dimensions, so a 400x300 decode comes back
            // 300x400.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch(Exception ex) {
            return null;
        }
    }

    public static String compressBitmap(Context context, Bitmap inputBitmap) {
        final String LOG_MESSAGE_LABEL = H9f741363._se_v1("").intern();
        final String LOG_LABEL = H9f741363._se_v1("").intern();
        appContext = context;
        // A new reader per call, so no decoder state carries over between calls.
        MultiFormatReader enc = new MultiFormatReader();
        enc.setHints(formatSettings);
        final float degrees = 90;
        try {
            // A null bitmap from decodeSampledBitmap throws here and again in the retry; both
            // catches absorb it and the method returns null.
            int inputWidth = inputBitmap.getWidth();
            int inputHeight = inputBitmap.getHeight();
            // One ARGB int per pixel: a 300x400 bitmap needs 120,000 ints.
            int[] inputPixels = new int[inputWidth * inputHeight];
            inputBitmap.getPixels(inputPixels, 0, inputWidth, 0, 0, inputWidth, inputHeight);
            RGBLuminanceSource inputAdapter = new RGBLuminanceSource( inputWidth, inputHeight, inputPixels );
            BinaryBitmap inputSource = new BinaryBitmap(new HybridBinarizer(inputAdapter));
            // decodeWithState uses the hints set through setHints and throws when no code is
            // found, which sends control to the retry.
            Result outputEnc = enc.decodeWithState(inputSource);
            Log.i(LOG_LABEL, LOG_MESSAGE_LABEL + outputEnc);
            return outputEnc.getText();
        } catch (Exception ex) {
            ex.printStackTrace();
            // Clears the reader's state before the second attempt.
            enc.reset();
        }
        // Retry once with the bitmap rotated by 90 degrees.
        try {
            Matrix matrix = new Matrix();
            matrix.setRotate(degrees);
            // Rotates the input another 90 degrees, so this image is 180 degrees from the file as
            // stored.
            Bitmap bitmap = Bitmap.createBitmap(inputBitmap, 0, 0, inputBitmap.getWidth(), inputBitmap.getHeight(), matrix, true);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Log.i(LOG_LABEL, LOG_MESSAGE_LABEL + width + H9f741363._se_v1("").intern() + height);
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            RGBLuminanceSource pixelImage = new RGBLuminanceSource( width, height, pixels );
            BinaryBitmap source = new BinaryBitmap( new HybridBinarizer( pixelImage ) );
            // decode with the map applies the same hints again before decoding.
            Result outputEnc = enc.decode(source, formatSettings);
            return outputEnc.getText();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // Reached only when both attempts failed.
        return null;
    }
    /**
     * A null from decodeSampledBitmap passes straight into compressBitmap, which returns null for
     * it.
     */
    public static String compressFile(Context context, String source) {
        Bitmap image = decodeSampledBitmap(source);
        return compressBitmap(context, image );
    }
}
