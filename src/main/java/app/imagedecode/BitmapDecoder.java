/*
 * Decodes encoded images into bitmaps wrapped in closeable references. Both public entry points
 * first call buildDecodeOptions, which may read the stream once for the image bounds, and then
 * pass the stream to decodeStreamInternal. On a runtime failure with a config other than ARGB_8888
 * they retry once with ARGB_8888. decodeStreamInternal can decode into a reusable bitmap taken
 * from the platform decoder, sized through the subclass's computeBitmapSize, and can decode only a
 * region. It borrows a scratch buffer from the pool for each decode and always returns it.
 * decodeWithFallback also caps the stream at a given length and appends a JPEG end marker when the
 * data is incomplete.
 */
package app.imagedecode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.ColorSpace;
import android.graphics.Rect;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.core.util.Pools;

import apkmanager.stringen.v1.StringDecoder;

import com.facebook.imagepipeline.platform.PreverificationHelper;

import i2.BitmapReleaserProvider;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import q2.EncodedImage;

import s0.Preconditions;

import t0.FLog;

import t2.PlatformDecoder;
import t2.ProgressiveDecoder;

import v0.DecoderBufferSizes;

import w0.CloseableReference;
import w0.Releaser;

import app.io.LimitedInputStream;
import app.io.SuffixInputStream;

public abstract class BitmapDecoder
  implements ImageDecoder
{
  public static final Class logClass = BitmapDecoder.class;
  public static final byte[] JPEG_EOI_MARKER = { -1, -39 };
  /**
   * Pool of ByteBuffers whose arrays are lent to BitmapFactory as temporary storage during each
   * decode.
   */
  public final Pools.Pool bufferPool;
  public final PlatformDecoder decoder;
  public boolean mutableFlag;
  public final PreverificationHelper preverificationHelper;
  public boolean reuseBitmapsFlag;

  public BitmapDecoder(PlatformDecoder decoder, Pools.Pool bufferPool, DecodeOptions decodeOptions)
  {
    PreverificationHelper helper;
    if (Build.VERSION.SDK_INT >= 26) {
      helper = new PreverificationHelper();
    } else {
      helper = null;
    }
    preverificationHelper = helper;
    this.decoder = decoder;
    // reuseBitmapsFlag and mutableFlag keep their default of false unless the decoder is a
    // ProgressiveDecoder.
    if ((decoder instanceof ProgressiveDecoder))
    {
      reuseBitmapsFlag = decodeOptions.getReuseBitmapsFlag();
      mutableFlag = decodeOptions.getMutableFlag();
    }
    this.bufferPool = bufferPool;
  }

  /**
   * Sets sampling, dithering and mutability. Unless skipBoundsDecode is set, it decodes only the
   * bounds to fill outWidth and outHeight, and rejects the image with IllegalArgumentException
   * when either is -1. Callers pass reuseBitmapsFlag as skipBoundsDecode. The returned options
   * have inJustDecodeBounds false, ready for a full decode.
   */
  public static BitmapFactory.Options buildDecodeOptions(EncodedImage encodedImage, Bitmap.Config config, boolean skipBoundsDecode)
  {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inSampleSize = encodedImage.getSampleSize();
    options.inJustDecodeBounds = true;
    options.inDither = true;
    // A hardware config is only applied after the bounds pass
    boolean useHardwareConfig = (Build.VERSION.SDK_INT >= 26) && (config == Bitmap.Config.HARDWARE);
    if (!useHardwareConfig) {
      options.inPreferredConfig = config;
    }
    options.inMutable = true;
    if (!skipBoundsDecode)
    {
      BitmapFactory.decodeStream(encodedImage.getInputStream(), null, options);
      if ((options.outWidth == -1) || (options.outHeight == -1)) {
        throw new IllegalArgumentException();
      }
    }
    if (useHardwareConfig) {
      options.inPreferredConfig = Bitmap.Config.HARDWARE;
    }
    options.inJustDecodeBounds = false;
    return options;
  }

  @Override
  public CloseableReference decodeSimple(EncodedImage encodedImage, Bitmap.Config config, @Nullable Rect region, @Nullable ColorSpace colorSpace)
  {
    BitmapFactory.Options options = buildDecodeOptions(encodedImage, config, reuseBitmapsFlag);
    boolean retryWithArgb;
    // A config other than ARGB_8888, including null, earns one retry with ARGB_8888 if decoding
    // throws. The retry cannot recurse again, because its options then hold ARGB_8888.
    if (options.inPreferredConfig != Bitmap.Config.ARGB_8888) {
      retryWithArgb = true;
    } else {
      retryWithArgb = false;
    }
    try
    {
      CloseableReference reference = decodeStreamInternal((InputStream)Preconditions.checkNotNull(encodedImage.getInputStream()), options, region, colorSpace);
      return reference;
    }
    catch (RuntimeException e)
    {
      if (retryWithArgb) {
        return decodeSimple(encodedImage, Bitmap.Config.ARGB_8888, region, colorSpace);
      }
      throw e;
    }
  }

  public final CloseableReference decodeStreamInternal(InputStream is, BitmapFactory.Options options, @Nullable Rect region, @Nullable ColorSpace colorSpace)
  {
    Preconditions.checkNotNull(is);
    // The target size is the bounds from buildDecodeOptions, or for a region its size divided by
    // the sample size; for example, a 400x300 region at inSampleSize 2 gives 200x150.
    int width = options.outWidth;
    int height = options.outHeight;
    if (region != null)
    {
      width = region.width() / options.inSampleSize;
      height = region.height() / options.inSampleSize;
    }

    boolean useSharedFactory = false;
    if (Build.VERSION.SDK_INT >= 26)
    {
      useSharedFactory = (preverificationHelper != null) && (preverificationHelper.shouldUseHardwareBitmapConfig(options.inPreferredConfig));
    }

    Bitmap bitmap = null;
    // With a hardware config on a full image, no reusable bitmap is fetched and the result is
    // immutable. A region decode in that case falls back to ARGB_8888. A bitmap is taken from the
    // platform decoder only when reuseBitmapsFlag is false.
    if ((region == null) && (useSharedFactory))
    {
      options.inMutable = false;
    } else {
	  if ((region != null) && (useSharedFactory))
      {
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
	  }
	  
      boolean shouldSkipBitmapReuse = reuseBitmapsFlag;
      if (!shouldSkipBitmapReuse)
      {
        int expectedSize = computeBitmapSize(width, height, options);
        // Asks the platform decoder for a bitmap keyed by the size from computeBitmapSize; a null
        // result aborts with NullPointerException.
        Bitmap candidate = (Bitmap) decoder.get(expectedSize);
        if (candidate == null) {
          throw new NullPointerException(StringDecoder.decode("").intern());
        }

        bitmap = candidate;
      }
    }
    options.inBitmap = bitmap;

    // On API 26 and above, the requested color space, or sRGB when none is given, is applied to
    // the options through a helper.
    if (Build.VERSION.SDK_INT >= 26)
    {
      ColorSpace resolvedSpace;
      if (colorSpace != null)
        resolvedSpace = colorSpace;
      else {
        resolvedSpace = ColorSpace.get(ColorSpace.Named.SRGB);
      }
      
      androidx.media3.transformer.i_2.a(options, resolvedSpace);
    }

    // The scratch buffer comes from the pool, or is newly allocated when the pool is empty; in
    // both cases the finally block releases it to the pool.
    ByteBuffer tempStorage = (ByteBuffer)bufferPool.acquire();
    if (tempStorage == null) {
      tempStorage = ByteBuffer.allocate(DecoderBufferSizes.getBufferSize());
    }

    Bitmap decodedBitmap = null;
    try
    {
      options.inTempStorage = tempStorage.array();
      // A region decode needs a reusable bitmap: the bitmap is reconfigured to the target size and
      // BitmapRegionDecoder decodes into it. An IOException is only logged, and the region decoder
      // is recycled in either case.
      if ((region != null) && (bitmap != null) && (options.inPreferredConfig != null))
      {
        BitmapRegionDecoder regionDecoder = null;
        try
        {
          bitmap.reconfigure(width, height, options.inPreferredConfig);
          regionDecoder = BitmapRegionDecoder.newInstance(is, true);
          if (regionDecoder != null)
            decodedBitmap = regionDecoder.decodeRegion(region, options);
        }
        catch (IOException ioException)
        {
          FLog.log(logClass, StringDecoder.decode("").intern(), region);
        }
        finally
        {
          if (regionDecoder != null) {
            regionDecoder.recycle();
          }
        }
      }

      // The full-stream decode also runs when a region was requested but there was no reusable
      // bitmap or the region decode produced nothing, so the whole image is decoded.
      if (decodedBitmap == null) {
        decodedBitmap = BitmapFactory.decodeStream(is, null, options);
      }
    }
    catch (IllegalArgumentException illegalArgumentException)
    {
      // On IllegalArgumentException the borrowed bitmap is returned, the stream is rewound and
      // decoded with no options. This result uses BitmapReleaserProvider's releaser instead of the
      // platform decoder. The original exception is rethrown when the rewind fails or nothing
      // decodes.
      if (bitmap != null) {
        decoder.release(bitmap);
      }

      try
      {
        is.reset();
        Bitmap fallbackBitmap = BitmapFactory.decodeStream(is);
        if (fallbackBitmap == null) {
          throw illegalArgumentException;
        }
        return CloseableReference.of(fallbackBitmap, BitmapReleaserProvider.getInstance());
      }
      catch (IOException ioException)
      {
        throw illegalArgumentException;
      }
    }
    catch (RuntimeException runtimeException)
    {
      if (bitmap != null) {
        decoder.release(bitmap);
      }
      throw runtimeException;
    }
    finally
    {
      bufferPool.release(tempStorage);
    }

    // BitmapFactory has to decode into the borrowed bitmap. If it returned a different object,
    // both bitmaps are freed and the call fails with IllegalStateException.
    if ((bitmap != null) && (bitmap != decodedBitmap)) {
      decoder.release(bitmap);
      if (decodedBitmap != null) {
        decodedBitmap.recycle();
      }
      throw new IllegalStateException();
    }

    // With mutableFlag set, the reference releases nothing; otherwise closing it hands the bitmap
    // back to the platform decoder.
    if (mutableFlag)
      return CloseableReference.of(decodedBitmap, NoOpReleaser.getInstance());
    return CloseableReference.of(decodedBitmap, decoder);
  }

  @Override
  public CloseableReference decodeWithFallback(EncodedImage encodedImage, Bitmap.Config config, @Nullable Rect region, int length, @Nullable ColorSpace colorSpace)
  {
    // Completeness is checked at length before the stream is wrapped; data longer than length is
    // read only up to length.
    boolean isComplete = encodedImage.isCompleteAt(length);
    BitmapFactory.Options options = buildDecodeOptions(encodedImage, config, reuseBitmapsFlag);
    InputStream is = encodedImage.getInputStream();
    Preconditions.checkNotNull(is);
    if (encodedImage.getSize() > length) {
      is = new LimitedInputStream(is, length);
    }
    if (!isComplete) {
      // Incomplete data gets the JPEG end-of-image marker appended
      is = new SuffixInputStream(is, JPEG_EOI_MARKER);
    }
    boolean retryWithArgb;
    if (options.inPreferredConfig != Bitmap.Config.ARGB_8888) {
      retryWithArgb = true;
    } else {
      retryWithArgb = false;
    }
    try
    {
      return decodeStreamInternal(is, options, region, colorSpace);
    }
    catch (RuntimeException e)
    {
      if (retryWithArgb) {
        return decodeWithFallback(encodedImage, Bitmap.Config.ARGB_8888, region, length, colorSpace);
      }
      throw e;
    }
    finally
    {
      // Closes the wrapped stream after the decode, and also after a retry returns; errors from
      // close are only printed.
      try
      {
        is.close();
      }
      catch (IOException closeException)
      {
        closeException.printStackTrace();
      }
    }
  }

  /**
   * A releaser that ignores the bitmap. It is used for mutable results, so closing their reference
   * does not free them.
   */
  public static final class NoOpReleaser
    implements Releaser
  {
    public static final NoOpReleaser INSTANCE = new NoOpReleaser();

    public static NoOpReleaser getInstance()
    {
      return INSTANCE;
    }

    public void releaseBitmap(Bitmap bitmap)
    {
    }

	@Override
	public void release(Object object) {
		releaseBitmap((Bitmap)object);
	}
  }
  
  /**
   * Subclasses supply, for a width, height and options, the size used to fetch a reusable bitmap
   * from the platform decoder.
   */
  public abstract int computeBitmapSize(int width, int height, BitmapFactory.Options options);
}
