/*
 * Value key pairing an ApiKeyFactory with a VersionedKey, used as the payload of ApiManager
 * messages 15 and 16, which find the client through the feature part. Equality and hashing both
 * compare the two fields through ObjectHelper, so two keys match only when both parts are equal.
 */
package app.api.manager;

import apkmanager.stringen.v1.StringDecoder;

import app.connect.ObjectHelper;
import app.keys.VersionedKey;

public final class ClientFeatureKey {
    public final ApiKeyFactory feature;
    public final VersionedKey key;

    public ClientFeatureKey(final ApiKeyFactory feature, final VersionedKey key, final KeyMarker marker) {
        this.feature = feature;
        this.key = key;
    }

    public static VersionedKey getVersionedKey(final ClientFeatureKey clientFeatureKey) {
        return clientFeatureKey.key;
    }

    public static ApiKeyFactory getKey(final ClientFeatureKey clientFeatureKey) {
        return clientFeatureKey.feature;
    }

    @Override
    public final boolean equals(final Object o) {
        return o != null && o instanceof ClientFeatureKey && ObjectHelper.equal(this.feature, ((ClientFeatureKey)o).feature) && ObjectHelper.equal(this.key, ((ClientFeatureKey)o).key);
    }

    @Override
    public final int hashCode() {
        // Hashes the same two fields that equals compares, so equal keys always hash alike.
        return ObjectHelper.hash(this.feature, this.key);
    }

    @Override
    public final String toString() {
        return ObjectHelper.toStringHelper(this).add(StringDecoder._se_v1("").intern(), this.feature).add(StringDecoder._se_v1("").intern(), this.key).toString();
    }
}
