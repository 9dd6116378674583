// Stand-in for Play services' exception thrown when the app's manifest lacks the services version
// meta-data.
package com.google.android.gms.common;

public final class GooglePlayServicesMissingManifestValueException extends IllegalStateException {
    public GooglePlayServicesMissingManifestValueException() {
        super("the app's manifest has no services version meta-data");
    }
}
