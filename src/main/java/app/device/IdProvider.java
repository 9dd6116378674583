package app.device;

import android.content.Context;

// Reads a device advertising id.
public interface IdProvider {

    String loadIdentifier(Context context);
}
