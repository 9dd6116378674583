/*
 * Lists two reasons a tracked event can be refused. Each carries a message string that is fixed
 * when the enum loads and returned by getMessage.
 */
package app.device;

import apkmanager.stringen.v1.StringDecoder;

// Why a tracked event was refused.
public enum EventTypes {
    INVALID_EVENT_NAME(StringDecoder._se_v1("").intern()),
    TOO_MANY_EXTRAS(StringDecoder._se_v1("").intern());

    public final String message;

    EventTypes(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
