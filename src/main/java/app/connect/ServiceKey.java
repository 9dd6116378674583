/*
 * Holds an optional key string as API options, with equality and hash based only on that key.
 * toBundle copies the key into a new Bundle when it is non-null and otherwise returns an empty
 * bundle. DEFAULT is built from a builder whose key was never set, so its key is null.
 */
package app.connect;

import android.os.Bundle;

import api.client.Api;
import apkmanager.stringen.v1.StringDecoder;

/**
 * Options that hold an optional key, which is written into a {@link Bundle}.
 */
public class ServiceKey implements Api.ApiOptions {

  public final String key;

  /**
   * The listener argument is not stored; only the key is kept.
   */
  public ServiceKey(String serviceKey, ResultListener resultListener) {
    key = serviceKey;
  }

  /**
   * Obtains a builder for {@link ServiceKey}.
   */
  public static Builder builder() {
    return new Builder(null);
  }

  public final Bundle toBundle() {
    Bundle bundle = new Bundle();

    if (this.key != null) {
      bundle.putString(StringDecoder._se_v1("").intern(), this.key);
    }

    return bundle;
  }

  public static final ServiceKey DEFAULT = builder().build();

  @Override
  public final boolean equals(Object other) {
    if (other == this) {
      return true;
    }
    if (!(other instanceof ServiceKey)) {
      return false;
    }
    ServiceKey that = (ServiceKey) other;
    return ObjectHelper.equal(this.key, that.key);
  }

  @Override
  public final int hashCode() {
    return ObjectHelper.hash(key);
  }

  /**
   * Builder for {@link ServiceKey}.
   */
  public static class Builder {

    public String key;

    public Builder(BuilderMarker marker) {}

    public ServiceKey build() {
      return new ServiceKey(key, null);
    }
  }
}
