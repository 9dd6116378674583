/*
 * Tests the image plugin's code reading and the route finder's barcode decoding. Images are drawn
 * pixel by pixel from ZXing bit matrices, black for set bits and white otherwise, then either
 * saved as PNG files for the plugin's channel or fed straight to the decoder as luminance data.
 * The shadow bitmap class is installed so bitmaps made through a matrix keep their pixels during
 * the run.
 */
package app.imagecompress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import app.Calls;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.pdf417.PDF417Writer;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import routing.RouteFinder;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RotatingShadowBitmap.class)
public class ImageCompressPluginTest {
    /**
     * Each test instance attaches a fresh plugin; its handler takes a map whose single key is the
     * empty name, holding the file path.
     */
    private final MethodCallHandler handler = Calls.attach(new ImageCompressPlugin());

    /**
     * Renders the matrix into a 240 by 240 bitmap, or an all-white one when code is null, and
     * saves it as a PNG in the cache directory.
     */
    private File image(String name, BitMatrix code) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                bitmap.setPixel(x, y, code != null && code.get(x, y) ? 0xff000000 : 0xffffffff);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void decodesTheQrCodeInAnImageFile() throws Exception {
        BitMatrix code = new QRCodeWriter().encode("4006381333931", BarcodeFormat.QR_CODE, 240, 240);
        File file = image("code.png", code);
        // The plugin answers from a worker, so await runs the main looper until the decoded text
        // arrives.
        assertEquals("4006381333931", Calls.call(handler, Collections.singletonMap("", file.getPath())).await().value);
    }

    @Test
    public void anImageWithoutACodeOrNoFileIsAnError() throws Exception {
        File blank = image("blank.png", null);
        assertTrue(Calls.call(handler, Collections.singletonMap("", blank.getPath())).await().failed);
        // The missing file fails without await, so that error is given during the call itself; the
        // blank image fails only after the worker runs.
        assertTrue(Calls.call(handler, Collections.singletonMap("", blank.getPath() + ".gone")).failed);
    }

    private static BinaryBitmap pixels(BitMatrix code, int width, int height) {
        int[] argb = new int[width * height];
        for (int i = 0; i < argb.length; i++) {
            // Index i maps to column i % width and row i / width; with width 400, i = 805 is pixel
            // (5, 2).
            argb[i] = code != null && code.get(i % width, i / width) ? 0xff000000 : 0xffffffff;
        }
        return new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, argb)));
    }

    @Test
    public void routeFinderReadsAPdf417CodeAndRefusesABlankImage() throws Exception {
        BitMatrix code = new PDF417Writer().encode("ROUTE 66", BarcodeFormat.PDF_417, 400, 120);
        Result result = new RouteFinder().decode(pixels(code, code.getWidth(), code.getHeight()));
        assertEquals("ROUTE 66", result.getText());
        assertEquals(BarcodeFormat.PDF_417, result.getBarcodeFormat());
        // An upright code reports orientation 0, and a blank image of the same size throws
        // NotFoundException.
        assertEquals(0, result.getResultMetadata().get(ResultMetadataType.ORIENTATION));
        assertThrows(NotFoundException.class, () -> new RouteFinder().decode(pixels(null, 400, 120)));
    }
}
