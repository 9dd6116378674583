package app.api.manager;

import app.keys.VersionedKey;

/** A queued call that needs the client to support some features. */
public abstract class FeatureAwareCallback extends ResultCallback {
  public FeatureAwareCallback(int typeCode) {
    super(typeCode);
  }

  public abstract VersionedKey[] getRequiredFeatures(ApiConnectionManager connectionManager);

  public abstract boolean requiresFeatures(ApiConnectionManager connectionManager);
}
