package app.device;

import apkmanager.stringen.v1.StringDecoder;

// Markers in a shared link's clipboard text.
public abstract class StringConstants {

    public static final String linkMarker = StringDecoder._se_v1("").intern();
    public static final String expiryMarker = StringDecoder._se_v1("").intern();
}
