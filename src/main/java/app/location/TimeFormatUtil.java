/*
 * Formats epoch times as dates and durations as unit-suffixed text, using fixed format patterns
 * under Locale.ROOT. formatDuration reuses one shared builder under a lock. appendDuration breaks
 * a millisecond count into days, hours, minutes, seconds and milliseconds, largest unit first.
 */
package app.location;

import apkmanager.stringen.v1.H9f741363;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class TimeFormatUtil {
  public static final SimpleDateFormat dateFormat = new SimpleDateFormat(H9f741363._se_v1("").intern(), Locale.ROOT);
  public static final SimpleDateFormat timeFormat = new SimpleDateFormat(H9f741363._se_v1("").intern(), Locale.ROOT);
  public static final StringBuilder sharedBuilder = new StringBuilder(33);

  public static String formatEpochMillis(long timeMs) {
    // Negative timestamps are printed as the raw number, not as a date.
    if (timeMs >= 0) {
      return dateFormat.format(new Date(timeMs));
    }
    return Long.toString(timeMs);
  }

  public static String formatDuration(long timeMs) {
    StringBuilder sb = sharedBuilder;
    // The lock ensures only one caller at a time resets and fills the shared builder.
    synchronized (sb) {
      sb.setLength(0);
      appendDuration(timeMs, sb);
      return sb.toString();
    }
  }

  public static StringBuilder appendDuration(long timeMs, StringBuilder sb) {
    boolean overflow = false;
    // Zero returns right after appending a fixed literal, and the capacity step is skipped.
    if (timeMs == 0) {
      sb.append("");
      return sb;
    }
    sb.ensureCapacity(sb.length() + 27);
    if (timeMs < 0) {
      sb.append(H9f741363._se_v1("").intern());
      if (timeMs != Long.MIN_VALUE) {
        timeMs = -timeMs;
      } else {
        overflow = true;
        timeMs = Long.MAX_VALUE;
      }
    }
    // Example: 90061001 ms gives 1 day with 3661001 left, then 1 hour with 61001 left, then 1
    // minute with 1001 left, then 1 second and 1 ms. Units that come out as zero are left out.
    if (timeMs >= 86400000) {
      sb.append(timeMs / 86400000);
      sb.append(H9f741363._se_v1("").intern());
      timeMs %= 86400000;
    }
    // Long.MIN_VALUE has no positive counterpart; its sub-day remainder is one above that of Long.MAX_VALUE.
    if (overflow) {
      timeMs = 25975808L;
    }
    if (timeMs >= 3600000) {
      sb.append(timeMs / 3600000);
      sb.append(H9f741363._se_v1("").intern());
      timeMs %= 3600000;
    }
    if (timeMs >= 60000) {
      sb.append(timeMs / 60000);
      sb.append(H9f741363._se_v1("").intern());
      timeMs %= 60000;
    }
    if (timeMs >= 1000) {
      sb.append(timeMs / 1000);
      sb.append(H9f741363._se_v1("").intern());
      timeMs %= 1000;
    }
    if (timeMs > 0) {
      sb.append(timeMs);
      sb.append("");
    }
    return sb;
  }
}
