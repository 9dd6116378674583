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

import r6.a_2;
import r6.e;
import r6.i_2;
import r6.l_2;

import x6.k_2;

public abstract class ImageCompressor {
    public static final Map formatSettings;
    static {
        List arr = new ArrayList<>();
        formatSettings = new EnumMap(e.class);
        arr.add(a_2.a);
        arr.add(a_2.b);
        arr.add(a_2.c);
        arr.add(a_2.d);
        arr.add(a_2.e);
        arr.add(a_2.f);
        arr.add(a_2.g);
        arr.add(a_2.h);
        arr.add(a_2.i);
        arr.add(a_2.j);
        arr.add(a_2.k);
        arr.add(a_2.l);
        arr.add(a_2.m);
        arr.add(a_2.n);
        arr.add(a_2.o);
        arr.add(a_2.p);
        arr.add(a_2.q);
        formatSettings.put(e.e, a_2.l);
        formatSettings.put(e.d, arr);
        formatSettings.put(e.f, H9f741363._se_v1("").intern());
    }
    public static Context appContext;

    public static Bitmap decodeSampledBitmap(String pathName) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(pathName, options);
            final int TARGET_WIDTH = 400;
            final int width = options.outWidth;
            options.inSampleSize = (width / TARGET_WIDTH) > 0? (width / TARGET_WIDTH) : 1;
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);
            final float degrees = 90;
            Matrix matrix = new Matrix();
            matrix.setRotate(degrees);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch(Exception ex) {
            return null;
        }
    }

    public static String compressBitmap(Context context, Bitmap inputBitmap) {
        final String LOG_MESSAGE_LABEL = H9f741363._se_v1("").intern();
        final String LOG_LABEL = H9f741363._se_v1("").intern();
        appContext = context;
        ob.c_2 enc = new ob.c_2();
        enc.d(formatSettings);
        final float degrees = 90;
        try {
            int inputWidth = inputBitmap.getWidth();
            int inputHeight = inputBitmap.getHeight();
            int[] inputPixels = new int[inputWidth * inputHeight];
            inputBitmap.getPixels(inputPixels, 0, inputWidth, 0, 0, inputWidth, inputHeight);
            i_2 inputAdapter = new i_2( inputWidth, inputHeight, inputPixels );
            r6.c_2 inputSource = new r6.c_2(new k_2(inputAdapter));
            l_2 outputEnc = enc.c(inputSource);
            Log.i(LOG_LABEL, LOG_MESSAGE_LABEL + outputEnc);
            return outputEnc.f();
        } catch (Exception ex) {
            ex.printStackTrace();
            enc.reset();
        }
        // Retry once with the bitmap rotated by 90 degrees.
        try {
            Matrix matrix = new Matrix();
            matrix.setRotate(degrees);
            Bitmap bitmap = Bitmap.createBitmap(inputBitmap, 0, 0, inputBitmap.getWidth(), inputBitmap.getHeight(), matrix, true);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Log.i(LOG_LABEL, LOG_MESSAGE_LABEL + width + H9f741363._se_v1("").intern() + height);
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            i_2 pixelImage = new i_2( width, height, pixels );
            r6.c_2 source = new r6.c_2( new k_2( pixelImage ) );
            l_2 outputEnc = enc.a(source, formatSettings);
            return outputEnc.f();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }
    public static String compressFile(Context context, String source) {
        Bitmap image = decodeSampledBitmap(source);
        return compressBitmap(context, image );
    }
}
