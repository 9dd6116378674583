/*
 * Reads PDF417 barcodes from a binary image through ZXing's Reader interface. findRoutes runs the
 * detector, then decodes each detected symbol from its array of eight points and packs text, raw
 * bytes, points and metadata into a Result; decode keeps only the first Result. The deviation
 * helpers measure horizontal distances between pairs of those points and turn them into the
 * minimum and maximum widths handed to the scanning decoder.
 */
package routing;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.pdf417.PDF417ResultMetadata;
import com.google.zxing.pdf417.decoder.PDF417ScanningDecoder;
import com.google.zxing.pdf417.detector.Detector;
import com.google.zxing.pdf417.detector.PDF417DetectorResult;

public final class RouteFinder implements Reader
{
    public static final Result[] EMPTY_ROUTES = new Result[0];

    /**
     * The class keeps no state between calls, so there is nothing to reset.
     */
    @Override
    public void reset()
    {}

    @Override
    public Result decode(BinaryBitmap imageSource)
            throws ChecksumException, FormatException, NotFoundException
    {
        // Delegates with no hints map.
        return decode(imageSource, null);
    }

    @Override
    public Result decode(BinaryBitmap imageSource, Map configs)
            throws ChecksumException, FormatException, NotFoundException
    {
        // The third argument is ZXing's multiple flag; false makes the detector stop at the first
        // symbol it finds.
        Result[] routes = findRoutes(imageSource, configs, false);
        if (routes.length != 0)
        {
            Result route = routes[0];
            // A null first entry is treated the same as an empty result.
            if (route != null)
            {
                return route;
            }
        }
        throw NotFoundException.getNotFoundInstance();
    }

    public static Result[] findRoutes(BinaryBitmap imageSource, Map configs, boolean onlyPrimary)
            throws ChecksumException, FormatException, NotFoundException
    {
        List<Result> list = new ArrayList<>();
        PDF417DetectorResult loaded = Detector.detect(imageSource, configs, onlyPrimary);
        // Each point array belongs to one detected symbol; entries 4 to 7 go to the decoder as
        // corners, and any entry may be null, which the deviation helpers allow for.
        for (ResultPoint[] pairs : loaded.getPoints())
        {
            DecoderResult info = PDF417ScanningDecoder.decode(
                    loaded.getBits(),
                    pairs[4], pairs[5], pairs[6], pairs[7],
                    minDeviation(pairs), maxDeviation(pairs));

            Result route = new Result(
                    info.getText(),
                    info.getRawBytes(),
                    pairs,
                    BarcodeFormat.PDF_417);

            // Error correction level, corrected errors and erasures are copied straight from the
            // decoder result.
            route.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, info.getECLevel());
            route.putMetadata(ResultMetadataType.ERRORS_CORRECTED, info.getErrorsCorrected());
            route.putMetadata(ResultMetadataType.ERASURES_CORRECTED, info.getErasures());

            // The extra PDF417 metadata is attached only when the decoder supplied it.
            PDF417ResultMetadata meta = (PDF417ResultMetadata) info.getOther();
            if (meta != null)
            {
                route.putMetadata(ResultMetadataType.PDF417_EXTRA_METADATA, meta);
            }

            route.putMetadata(ResultMetadataType.ORIENTATION, loaded.getRotation());
            String sid = StringDecoder._se_v1("").intern();
            // The identifier is a decoded prefix followed by the decoder's symbology modifier
            // number.
            route.putMetadata(ResultMetadataType.SYMBOLOGY_IDENTIFIER, sid + info.getSymbologyModifier());

            list.add(route);
        }
        // Passing the empty array lets toArray allocate one of the right size; when no symbol was
        // decoded, that shared empty array itself is returned.
        return list.toArray(EMPTY_ROUTES);
    }

    /**
     * Largest span among four point pairs, with the 6/2 and 7/3 spans scaled by 17/18 in integer
     * arithmetic; e.g. spans 30, 36, 28 and 18 give max(30, 34, 28, 17) = 34.
     */
    public static int maxDeviation(ResultPoint[] pairs)
    {
        return Math.max(
                Math.max(
                        deviation(pairs[0], pairs[4]),
                        deviation(pairs[6], pairs[2]) * 17 / 18),
                Math.max(
                        deviation(pairs[1], pairs[5]),
                        deviation(pairs[7], pairs[3]) * 17 / 18));
    }

    /**
     * A missing point counts as 0 so it can't win the maximum; the float distance is truncated,
     * e.g. 12.7 becomes 12.
     */
    public static int deviation(ResultPoint a, ResultPoint b)
    {
        if (a != null && b != null)
        {
            return (int) Math.abs(a.getX() - b.getX());
        }
        return 0;
    }

    /**
     * Same pairs and scaling as maxDeviation but taking the minimum; e.g. spans 30, 36, 28 and 18
     * give min(30, 34, 28, 17) = 17.
     */
    public static int minDeviation(ResultPoint[] pairs)
    {
        return Math.min(
                Math.min(
                        minDeviationOf(pairs[0], pairs[4]),
                        minDeviationOf(pairs[6], pairs[2]) * 17 / 18),
                Math.min(
                        minDeviationOf(pairs[1], pairs[5]),
                        minDeviationOf(pairs[7], pairs[3]) * 17 / 18));
    }

    /**
     * Returns Integer.MAX_VALUE instead of 0 for a missing point, so an unscaled pair with a gap
     * can't pull the minimum down.
     */
    public static int minDeviationOf(ResultPoint a, ResultPoint b)
    {
        if (a != null && b != null)
        {
            return (int) Math.abs(a.getX() - b.getX());
        }
        return Integer.MAX_VALUE;
    }
}
