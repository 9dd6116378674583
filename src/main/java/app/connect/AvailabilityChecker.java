/*
 * Answers availability codes per minimum version and caches each one in a SparseIntArray, so
 * repeated checks skip the ApiAvailability call until reset clears the cache.
 */
package app.connect;

import android.content.Context;
import android.util.SparseIntArray;

import api.client.Api;
import app.keys.ApiAvailability;

/** Checks the services' availability for a client's minimum version, remembering each answer until reset. */
public final class AvailabilityChecker {
  public final SparseIntArray results = new SparseIntArray();
  public final ApiAvailability availability;

  public AvailabilityChecker(ApiAvailability availability) {
    Preconditions.checkNotNull(availability);
    this.availability = availability;
  }

  public final int checkAvailability(Context context, Api.Client client) {
    Preconditions.checkNotNull(context);
    Preconditions.checkNotNull(client);
    // Clients that need no check count as available (0), and their result is not cached.
    if (!client.requiresGmsCheck()) {
      return 0;
    }
    return checkAvailability(context, client.getMinApkVersion());
  }

  public final int checkAvailability(Context context, int minApkVersion) {
    // -1 is the not-cached sentinel, so a stored result of -1 is looked up again on the next call.
    int result = results.get(minApkVersion, -1);
    if (result != -1) {
      return result;
    }
    // A newer version already found available satisfies this one too.
    for (int i = 0; i < results.size(); i++) {
      int version = results.keyAt(i);
      // Example: with 12 cached as 0, a check for 10 returns 0 without calling availability and
      // caches 10 as 0; a cached 8 does not help a check for 10.
      if (version > minApkVersion && results.get(version) == 0) {
        result = 0;
        break;
      }
    }
    if (result == -1) {
      result = availability.checkAvailability(context, minApkVersion);
    }
    results.put(minApkVersion, result);
    return result;
  }

  public final void reset() {
    results.clear();
  }
}
