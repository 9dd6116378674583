/*
 * Wraps a TaskApiCall as a queued, feature-aware callback whose outcome goes to a
 * TaskCompletionSource. ApiConnectionManager tracks the task through setResult, runs it through
 * runOn, and fails it through onStatus or onException, with statuses turned into exceptions by
 * ClientManager.
 */
package app.api.manager;

import android.os.DeadObjectException;
import android.os.RemoteException;

import app.keys.VersionedKey;
import app.tasks.TaskCompletionSource;

import apkmanager.stringen.v1.StringDecoder;

import com.google.android.gms.common.api.Status;

public final class FeatureCall extends FeatureAwareCallback {
    public final TaskCompletionSource taskSource;
    public final TaskApiCall feature;
    public final ClientManager featureCheck;

    /**
     * A typeCode of 2 together with an auto-resolving call is rejected with
     * IllegalArgumentException.
     */
    public FeatureCall(int code, TaskApiCall feature, TaskCompletionSource taskSource, ClientManager featureCheck) {
        super(code);
        this.taskSource = taskSource;
        this.feature = feature;
        this.featureCheck = featureCheck;
        if (code == 2 && feature.isAutoResolve()) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }
    }

    @Override
    public void onStatus(Status status) {
        ClientManager fc = this.featureCheck;
        Exception exception = fc.toException(status);
        taskSource.setException(exception);
    }

    @Override
    public void onException(Exception e) {
        taskSource.setException(e);
    }

    @Override
    public void runOn(ApiConnectionManager connectionManager) throws DeadObjectException {
        try {
            this.feature.doExecute(connectionManager.getClientHandle(), this.taskSource);
        }
        catch (DeadObjectException e) {
            throw e;
        }
        catch (RemoteException e2) {
            onStatus(ResultCallback.fromRemoteException(e2));
        }
        catch (RuntimeException e3) {
            this.taskSource.setException(e3);
        }
    }

    @Override
    public void setResult(PendingGoogleResults results, boolean isSignInRequired) {
        TaskCompletionSource taskSource = this.taskSource;
        results.addClient(taskSource, isSignInRequired);
    }



    @Override
    public boolean requiresFeatures(ApiConnectionManager connectionManager) {
        return this.feature.isAutoResolve();
    }



    @Override
    public VersionedKey[] getRequiredFeatures(ApiConnectionManager connectionManager) {
        return this.feature.getFeatures();
    }

}
