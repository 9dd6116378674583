// Stand-in for Play services' exception thrown when the app's manifest names another services
// version than the library's.
package com.google.android.gms.common;

public final class GooglePlayServicesIncorrectManifestValueException extends IllegalStateException {
    public GooglePlayServicesIncorrectManifestValueException(int actualVersion) {
        super("the app's manifest names services version " + actualVersion);
    }
}
