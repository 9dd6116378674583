/*
 * Holds six interned string constants that DeviceIdentifier compares values against. Each is set
 * once, when the class first loads, and as static finals every reader sees the same instances.
 */
package app.device;

import apkmanager.stringen.v1.StringDecoder;

// Names and values DeviceIdentifier checks against.
public abstract class DeviceConstants {

    public static final String WIFI_SERVICE_NAME = StringDecoder._se_v1("").intern();
    public static final String MAC_ADDRESS_FILE = StringDecoder._se_v1("").intern();
    public static final String INTERFACE_NAME = StringDecoder._se_v1("").intern();
    public static final String DEFAULT_MAC_ADDRESS = StringDecoder._se_v1("").intern();
    public static final String INVALID_DEVICE_ID = StringDecoder._se_v1("").intern();
    public static final String INVALID_DEVICE_ID_ALT = StringDecoder._se_v1("").intern();
}
