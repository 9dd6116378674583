package app.device;

import android.content.Context;

// Reads a device advertising id from a vendor's setting, provider or service. Each vendor's reader
// answers under its own one of these names; the others give no id.
public interface IdProvider2 {

    default String getIdentifier(Context context) {
        return null;
    }

    default String fetchId(Context context) {
        return null;
    }

    default String fetchRemoteId(Context context) {
        return null;
    }

    default String fetchServiceId(Context context) {
        return null;
    }

    default String fetchIdentity(Context context) {
        return null;
    }
}
