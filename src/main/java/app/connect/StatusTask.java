/*
 * Converts a stored status code into a Status2 result when the pending callback fires, ignoring
 * the delivered result object; subclasses supply setResult and isReady.
 */
package app.connect;

import android.app.PendingIntent;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;
import app.keys.Status2;

public abstract class StatusTask extends PendingCallback {

    public final RemoteServiceClient client2;
    public final int statusCode;
    public final Bundle extras;

    public StatusTask(RemoteServiceClient client, int statusCode, Bundle extras) {
        super(client, Boolean.TRUE);
        client2 = client;
        this.statusCode = statusCode;
        this.extras = extras;
    }

    @Override
    public final void onResult(Object result) {
        // Code 0 counts as success only if isReady holds; otherwise the client is set to state 1
        // and status 8 is reported.
        if (statusCode == 0) {
            if (!isReady()) {
                RemoteServiceClient.setStateAndClear(client2, 1, null);
                setResult(new Status2(8, null));
            }
        } else {
            RemoteServiceClient.setStateAndClear(client2, 1, null);
            PendingIntent pendingIntent;
            if (extras != null) {
                // The PendingIntent is read only when extras exist, so a failure without extras is
                // reported with a null intent.
                pendingIntent = (PendingIntent) extras.getParcelable(StringDecoder._se_v1("").intern());
            } else {
                pendingIntent = null;
            }
            setResult(new Status2(statusCode, pendingIntent));
        }
    }

    @Override
    public final void onCancel() {

    }

    public abstract void setResult(Status2 status);

    public abstract boolean isReady();

}
