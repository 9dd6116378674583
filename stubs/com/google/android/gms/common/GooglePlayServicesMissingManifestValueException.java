// Stand-in for Play services' exception thrown when the app's manifest lacks the services version
// meta-data.
package com.google.android.gms.common;

public final class GooglePlayServicesMissingManifestValueException extends IllegalStateException {
    public GooglePlayServicesMissingManifestValueException() {
        super("The meta-data tag in the app's AndroidManifest.xml does not have the right value.");
    }
}
