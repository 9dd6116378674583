/*
 * Value key for one Api connection: two keys are equal when their Api, options and attribution tag
 * are all equal, so a map keyed by it holds one entry per such triple. The hash is computed once
 * from the same three fields, so it matches equals only while those objects' own hashes stay
 * fixed.
 */
package app.api.manager;

import api.client.Api;
import app.connect.ObjectHelper;

/** Identifies the connection of one Api with its options and attribution tag. */
public final class ApiKeyFactory {
  public final Api api;
  public final Api.ApiOptions options;
  public final String attributionTag;
  public final int hash;

  public ApiKeyFactory(Api api, Api.ApiOptions options, String attributionTag) {
    this.api = api;
    this.options = options;
    this.attributionTag = attributionTag;
    // Cached because every field is final; hashCode returns it without recomputing.
    this.hash = ObjectHelper.hash(api, options, attributionTag);
  }

  public static ApiKeyFactory create(Api api, Api.ApiOptions options, String attributionTag) {
    return new ApiKeyFactory(api, options, attributionTag);
  }

  public final String getApiName() {
    return api.getName();
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof ApiKeyFactory)) {
      return false;
    }
    ApiKeyFactory other = (ApiKeyFactory) o;
    // All three fields must match; a key with the same Api but different options is a different
    // connection.
    return ObjectHelper.equal(api, other.api) && ObjectHelper.equal(options, other.options)
        && ObjectHelper.equal(attributionTag, other.attributionTag);
  }

  @Override
  public final int hashCode() {
    return hash;
  }
}
