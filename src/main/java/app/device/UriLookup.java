/*
 * Runs as a TimedTask with a 10-second limit. doExecute posts the link's string form to the
 * dispatcher's URI_LOOKUP endpoint and returns the ApiResponse, and the listener is handed to
 * TimedTask.
 */
package app.device;

import android.net.Uri;

import apkmanager.stringen.v1.StringDecoder;

// Asks the server for the parameters of a wake-up link.
public class UriLookup extends TimedTask {

    public final Uri uri;

    public UriLookup(AppEnvironment environment, Uri uri, RequestListener2 listener) {
        super(environment, listener);
        this.uri = uri;
    }

    @Override
    public String getKey() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public int getTimeoutSeconds() {
        return 10;
    }

    @Override
    public ApiResponse doExecute() {
        return getDispatcher().post(RequestDispatcher.URI_LOOKUP, uri.toString());
    }
}
