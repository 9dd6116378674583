package app.feature;

import app.connect.ObjectHelper;

/** Looks a feature up in a feature list. */
public final class FeatureUtils {
  public static boolean contains(Object[] features, Object feature) {
    int length = features != null ? features.length : 0;
    for (int i = 0; i < length; i++) {
      if (ObjectHelper.equal(features[i], feature)) {
        return true;
      }
    }
    return false;
  }
}
