/*
 * Has the same shape as the lookup, but posts to URI_REPORT within 10 seconds. It passes a null
 * listener to TimedTask, so no listener is given the response.
 */
package app.device;

import android.net.Uri;

import apkmanager.stringen.v1.StringDecoder;

// Tells the server that a wake-up link opened the app.
public class UriReportTask extends TimedTask {

    public final Uri uri;

    public UriReportTask(AppEnvironment environment, Uri uri) {
        super(environment, null);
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
        return getDispatcher().post(RequestDispatcher.URI_REPORT, uri.toString());
    }
}
