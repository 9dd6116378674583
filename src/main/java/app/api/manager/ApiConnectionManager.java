/*
 * Manages one API client's connection on the manager's handler thread. Calls wait in pendingCalls
 * until the client connects, and are then run after their required features are checked against
 * the client's cached features. Connection callbacks that arrive on other threads are reposted to
 * the handler looper, and most methods assert they are on that thread. Failures go through
 * onConnectionFailure, which either stores the status for later, fails queued calls, or posts
 * delayed handler messages keyed by apiKey so a retry can run and can later be cancelled.
 * Registrations are re-executed on each successful connect and unregistered when the connection is
 * lost.
 */
package app.api.manager;

import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import androidx.collection.ArrayMap;

import api.client.Api;
import api.client.ConnectionListeners;
import api.client.GoogleApi;
import api.client.UnsupportedFeatureException;

import app.connect.ObjectHelper;
import app.connect.Preconditions;
import app.feature.FeatureUtils;
import app.keys.Status2;
import app.keys.VersionedKey;
import app.tasks.TaskCompletionSource;

import apkmanager.stringen.v1.StringDecoder;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import v4.ServiceClient;

public final class ApiConnectionManager implements ConnectionListeners.ConnectionCallbacks, ConnectionListeners.ConnectionFailedListener {

    /**
     * Created on the manager's handler looper with this object as its connection and failure
     * listener.
     */
    public final Api.Client client;

    public final ApiKeyFactory apiKey;

    public final ApiManager manager;

    /**
     * Calls waiting for a connection or for a missing feature, kept in FIFO order; they leave the
     * queue only when run, failed or cancelled.
     */
    public final Queue pendingCalls = new LinkedList();

    public final Set signOutCallbacks = new HashSet();

    /**
     * Maps ListenerHolder.ListenerKey to RegistrationRecord; records are re-executed on every
     * connect and unregistered on connection loss, and while any exist trySignOut refuses to reset
     * the client.
     */
    public final Map registrations = new HashMap();

    /**
     * Taken from api.getApiVersion() and passed along with errors to tryResolveError and
     * setPendingError.
     */
    public final int clientIndex;

    /**
     * Non-null only when the client requires an account; connect() and onConnectionFailure()
     * depend on that.
     */
    public final ClientConnectionHandler signInHelper;

    /**
     * Set when the connection is lost or a failure has status code 18; while true, delayed
     * messages 9 and 11 keyed by apiKey may be pending, and cancelRetries clears both.
     */
    public boolean connectionInProgress;

    /**
     * ClientFeatureKey entries for features whose delayed recheck (messages 15 and 16) is pending;
     * lookups rely on ClientFeatureKey equality.
     */
    public final List scheduledFailures = new ArrayList();

    /**
     * Stored only when a failure arrives with no pending calls; enqueue replays it instead of
     * reconnecting if it has a resolution.
     */
    public Status2 lastFailure;

    public final PendingGoogleResults resultTracker;

    /**
     * Only incremented here; read through getRetryCount.
     */
    public int retryCount;

    public ApiConnectionManager(ApiManager manager, GoogleApi api) {
        this.manager = manager;
        lastFailure = null;
        retryCount = 0;
        client = api.createClient(manager.getHandler().getLooper(), this);
        apiKey = api.getClientSettings();
        resultTracker = new PendingGoogleResults();
        clientIndex = api.getApiVersion();
        if (client.requiresAccount()) {
            signInHelper = api.createResultHandler(manager.getAppContext(), manager.getHandler());
        }
        else {
            signInHelper = null;
        }
    }

    public final void clearLastFailure() {
        Preconditions.checkHandlerThread(manager.getHandler());
        lastFailure = null;
    }

    /**
     * Returns early while connected or connecting. A nonzero availability code or an
     * IllegalStateException reports failure without connecting, the latter with status 10.
     */
    public final void connect() {
        Preconditions.checkHandlerThread(manager.getHandler());
        if (client.isConnected() || client.isConnecting()) {
            return;
        }
        try {
            int code = manager.getHelper().checkAvailability(manager.getAppContext(), client);
            if (code != 0) {
                Status2 status = new Status2(code, null);

                String cliName = client.getClass().getName();

                String staturString = status.toString();

                Log.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + cliName + StringDecoder._se_v1("").intern() + staturString);
                onConnectionFailure(status, null);
                return;
            }
        }
        catch (IllegalStateException e) {
            onConnectionFailure(new Status2(10), e);
            return;
        }
        // For account clients the sign-in helper is connected with the same listener before the
        // client itself.
        ConnectionListener listener = new ConnectionListener(manager, client, apiKey);
        if (client.requiresAccount()) {
            Preconditions.checkNotNull(signInHelper).connect(listener);
        }
        try {
            client.connect(listener);
        }
        catch (SecurityException ex) {
            onConnectionFailure(new Status2(10), ex);
        }
    }

    /**
     * When disconnected, the call is queued first so that a later drain or failure path sees it; a
     * stored failure with a resolution is re-reported instead of starting a new connect. When
     * connected, a call that tryRunCall defers is queued, and a consumed call reschedules the
     * heartbeat.
     */
    public final void enqueue(ResultCallback pendingCall) {
        Preconditions.checkHandlerThread(manager.getHandler());
        if (!client.isConnected()) {
            pendingCalls.add(pendingCall);
            if (lastFailure != null && lastFailure.hasResolution()) {
                onConnectionFailure(lastFailure, null);
                return;
            }
            connect();
            return;
        }
        if (tryRunCall(pendingCall)) {
            scheduleHeartbeat();
        }
        else {
            pendingCalls.add(pendingCall);
        }
    }

    public final void incrementRetry() {
        retryCount++;
    }

    /**
     * Tears down first (sign-in helper, stored failure, helper reset, sign-out callbacks), then
     * picks one outcome: status 4 fails everything, no pending calls stores the status, an
     * exception fails everything with it, a disabled manager fails everything. Otherwise only
     * typeCode 2 calls fail, and the rest wait for the listener, an error resolution, or a retry.
     * Example: status 18, enabled, typeCode 1 calls queued, no listener or resolution, so
     * connectionInProgress becomes true and message 9 is posted after 5000 ms with the calls still
     * queued.
     */
    public final void onConnectionFailure(Status2 status, Exception e) {
        Preconditions.checkHandlerThread(manager.getHandler());
        if (signInHelper != null) {
            signInHelper.disconnect();
        }
        clearLastFailure();
        manager.getHelper().reset();
        signOutAll(status);
        // For ServiceClient, any status but 24 blocks connections and posts message 19 after
        // 300000 ms.
        if ((client instanceof ServiceClient) && status.getStatusCode() != 24) {
            manager.blockConnections(true);
            manager.getHandler().sendMessageDelayed(manager.getHandler().obtainMessage(19), 300000);
        }
        if (status.getStatusCode() == 4) {
            failWithStatus(ApiManager.getInterruptedStatus());
        }
        else if (pendingCalls.isEmpty()) {
            lastFailure = status;
        }
        else if (e != null) {
            Preconditions.checkHandlerThread(manager.getHandler());
            failPending(null, e, false);
        }
        else if (!manager.isEnabled()) {
            failWithStatus(ApiManager.createStatusForKey(apiKey, status));
        }
        else {
            failPending(ApiManager.createStatusForKey(apiKey, status), null, true);
            if (!pendingCalls.isEmpty()) {
                if (!notifyListener(status)) {
                    if (!manager.tryResolveError(status, clientIndex)) {
                        if (status.getStatusCode() == 18) {
                            connectionInProgress = true;
                        }
                        if (connectionInProgress) {
                            manager.getHandler().sendMessageDelayed(Message.obtain(manager.getHandler(), 9, apiKey), 5000L);
                        }
                        else {
                            failWithStatus(ApiManager.createStatusForKey(apiKey, status));
                        }
                    }
                }
            }
        }
    }

    /**
     * Resets the client with a session text built from its class name and the status, then takes
     * the normal failure path.
     */
    public final void onClientFailure(Status2 status) {
        Preconditions.checkHandlerThread(manager.getHandler());
        String name = client.getClass().getName();
        String obj = String.valueOf(status);
        client.setSessionIdAndReset(StringDecoder._se_v1("").intern() + name + StringDecoder._se_v1("").intern() + obj);
        onConnectionFailure(status, null);
    }

    /**
     * Reconnects only while a retry is in progress; otherwise the message is ignored.
     */
    public final void resumeConnect() {
        Preconditions.checkHandlerThread(manager.getHandler());
        if (connectionInProgress) {
            connect();
        }
    }

    /**
     * Fails queued calls with ApiManager.internalStatus and clears tracked results. It then
     * enqueues a ListenerCall for each registration key, taken from a copy of the key set. Finally
     * it signs out with status 4 and, if still connected, runs a SignOutTask.
     */
    public final void signOutClients() {
        Preconditions.checkHandlerThread(manager.getHandler());
        failWithStatus(ApiManager.internalStatus);
        resultTracker.clearPending();
        for (ListenerHolder.ListenerKey key : (ListenerHolder.ListenerKey[]) registrations.keySet().toArray(new ListenerHolder.ListenerKey[0])) {
            enqueue(new ListenerCall(key, new TaskCompletionSource()));
        }
        signOutAll(new Status2(4));
        if (client.isConnected()) {
            client.runTask(new SignOutTask(this));
        }
    }

    /**
     * Acts only while retrying: stops the retries and fails queued calls with status 21 when
     * availability is 18, otherwise 22, then resets the client.
     */
    public final void cancelConnecting() {
        Preconditions.checkHandlerThread(manager.getHandler());
        if (connectionInProgress) {
            cancelRetries();
            failWithStatus(manager.getAvailability().getAvailability(manager.getAppContext()) == 18 ? new Status(21, StringDecoder._se_v1("").intern()) : new Status(22, StringDecoder._se_v1("").intern()));
            client.setSessionIdAndReset(StringDecoder._se_v1("").intern());
        }
    }

    @Override
    public final void onConnectionFailed(Status2 status) {
        onConnectionFailure(status, null);
    }

    @Override
    public final void onConnected(Bundle bundle) {
        if (Looper.myLooper() == manager.getHandler().getLooper()) {
            onConnectionSuccess();
        }
        else {
            manager.getHandler().post(new ConnectedRunnable(this));
        }
    }

    public final boolean requiresSignIn() {
        return client.requiresAccount();
    }


    @Override
    public final void onConnectionSuspended(int cause) {
        if (Looper.myLooper() == manager.getHandler().getLooper()) {
            onConnectionLost(cause);
        }
        else {
            manager.getHandler().post(new ConnectionSuspendedRunnable(this, cause));
        }
    }

    public final boolean tryResume() {
        return trySignOut(true);
    }

    /**
     * Builds a key-to-version map from the client's cached features, treating null as empty, and
     * returns the first requested feature that is absent or older. Example: cached k=3, so a
     * request for k version 5 returns it and k version 2 gives null. A null or empty request gives
     * null.
     */
    public final VersionedKey findUnsatisfiedFeature(VersionedKey[] features) {
        if (features == null || features.length == 0) {
            return null;
        }
        VersionedKey[] featureApiKey = client.getCachedFeatures();
        if (featureApiKey == null) {
            featureApiKey = new VersionedKey[0];
        }
        ArrayMap arrayMap = new ArrayMap(featureApiKey.length);
        for (int i = 0; i < featureApiKey.length; i++) {
            arrayMap.put(featureApiKey[i].getKey(), Long.valueOf(featureApiKey[i].getVersion()));
        }
        for (VersionedKey next : features) {
            Long l = (Long) arrayMap.get(next.getKey());
            if (l == null || l.longValue() < next.getVersion()) {
                return next;
            }
        }
        return null;
    }

    public final void signOutAll(Status2 status) {
        Iterator iterator = signOutCallbacks.iterator();
        if (iterator.hasNext()) {
            android.support.v4.media.a_2.a(iterator.next());
            if (ObjectHelper.equal(status, Status2.SUCCESS)) {
                client.getConnectedServiceName();
            }
            // any registered callback ends in a NullPointerException
            throw null;
        }
        signOutCallbacks.clear();
    }

    public final void failWithStatus(Status status) {
        Preconditions.checkHandlerThread(manager.getHandler());
        failPending(status, null, false);
    }

    /**
     * Exactly one of status and e must be non-null, otherwise IllegalArgumentException. With
     * typeTwoOnly set, only calls whose typeCode is 2 are failed and removed.
     */
    public final void failPending(Status status, Exception e, boolean typeTwoOnly) {
        Preconditions.checkHandlerThread(manager.getHandler());
        boolean noException = true;
        boolean noStatus = status == null;
        if (e != null) {
            noException = false;
        }
        if (noStatus == noException) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }
        Iterator iterator = pendingCalls.iterator();
        while (iterator.hasNext()) {
            ResultCallback pendingCall = (ResultCallback) iterator.next();
            if (!typeTwoOnly || pendingCall.typeCode == 2) {
                if (status != null) {
                    pendingCall.onStatus(status);
                }
                else {
                    pendingCall.onException(e);
                }
                iterator.remove();
            }
        }
    }

    /**
     * Iterates a copy so that removals from pendingCalls are safe, and stops as soon as the client
     * disconnects, for example after runCall handled a DeadObjectException. Deferred calls stay
     * queued.
     */
    public final void drainPending() {
        ArrayList arrayList = new ArrayList(pendingCalls);
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            Object obj = arrayList.get(i);
            if (!client.isConnected()) {
                return;
            }
            if (tryRunCall((ResultCallback) obj)) {
                pendingCalls.remove(obj);
            }
        }
    }

    /**
     * Each registration runs with a fresh TaskCompletionSource. A registration is dropped if a
     * feature is unsatisfied or a RemoteException occurs. A DeadObjectException suspends with
     * cause 3, resets the client and stops the loop. Queued calls are then drained and the
     * heartbeat restarted.
     */
    public final void onConnectionSuccess() {
        clearLastFailure();
        signOutAll(Status2.SUCCESS);
        cancelRetries();
        Iterator it = registrations.values().iterator();
        while (it.hasNext()) {
            RegistrationRecord record = (RegistrationRecord) it.next();
            if (findUnsatisfiedFeature(record.call.getFeatures()) != null) {
                it.remove();
                continue;
            }
            try {
                record.call.execute(client, new TaskCompletionSource());
            }
            catch (DeadObjectException e) {
                onConnectionSuspended(3);
                client.setSessionIdAndReset(StringDecoder._se_v1("").intern());
                break;
            }
            catch (RemoteException e) {
                it.remove();
            }
        }
        drainPending();
        scheduleHeartbeat();
    }


    /**
     * Fails tracked results with the cause and session id, posts messages 9 after 5000 ms and 11
     * after 120000 ms keyed by apiKey so cancelRetries can remove them, then runs every
     * registration's unregister action.
     */
    public final void onConnectionLost(int cause) {
        clearLastFailure();
        connectionInProgress = true;
        resultTracker.failWithMessage(cause, client.getSessionId());
        manager.getHandler().sendMessageDelayed(Message.obtain(manager.getHandler(), 9, apiKey), 5000L);
        manager.getHandler().sendMessageDelayed(Message.obtain(manager.getHandler(), 11, apiKey), 120000L);
        manager.getHelper().reset();
        for (RegistrationRecord record : (Collection<RegistrationRecord>) registrations.values()) {
            record.unregister.run();
        }
    }

    /**
     * Removes any earlier message 12 first, so at most one heartbeat for this apiKey is pending;
     * the delay comes from manager.getTimeoutMillis().
     */
    public final void scheduleHeartbeat() {
        manager.getHandler().removeMessages(12, apiKey);
        manager.getHandler().sendMessageDelayed(manager.getHandler().obtainMessage(12, apiKey), manager.getTimeoutMillis());
    }

    /**
     * Registers the call's result with the tracker before running it; a DeadObjectException
     * becomes a suspension with cause 1 and a client reset.
     */
    public final void runCall(ResultCallback call) {
        call.setResult(resultTracker, requiresSignIn());
        try {
            call.runOn(this);
        }
        catch (DeadObjectException e) {
            onConnectionSuspended(1);
            client.setSessionIdAndReset(StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Removes the retry messages 11 and 9 only if a retry was in progress.
     */
    public final void cancelRetries() {
        if (connectionInProgress) {
            manager.getHandler().removeMessages(11, apiKey);
            manager.getHandler().removeMessages(9, apiKey);
            connectionInProgress = false;
        }
    }


    /**
     * Returns true when the call was consumed (run or failed) and false when it must stay queued.
     * A missing feature fails the call immediately if the manager is disabled or the call does not
     * require features. Otherwise a recheck is scheduled.
     */
    public final boolean tryRunCall(ResultCallback call) {
        if (!(call instanceof FeatureAwareCallback)) {
            runCall(call);
            return true;
        }
        FeatureAwareCallback callWithFeatures = (FeatureAwareCallback) call;
        VersionedKey unsatisfiedFeature = findUnsatisfiedFeature(callWithFeatures.getRequiredFeatures(this));
        if (unsatisfiedFeature == null) {
            runCall(call);
            return true;
        }

        String formated = client.getClass().getName() + "" + unsatisfiedFeature.getKey() + ""
                + unsatisfiedFeature.getVersion() + "";

        Log.w(StringDecoder._se_v1("").intern(), formated);

        if (!manager.isEnabled() || !callWithFeatures.requiresFeatures(this)) {
            callWithFeatures.onException(new UnsupportedFeatureException(unsatisfiedFeature));
            return true;
        }
        ClientFeatureKey clientFeatureKey = new ClientFeatureKey(apiKey, unsatisfiedFeature, null);
        int indexOf = scheduledFailures.indexOf(clientFeatureKey);
        // The feature is already awaited, so its message 15 is pushed back another 5000 ms instead
        // of adding a second entry.
        if (indexOf >= 0) {
            ClientFeatureKey clientFeatureKey2 = (ClientFeatureKey) scheduledFailures.get(indexOf);
            manager.getHandler().removeMessages(15, clientFeatureKey2);
            manager.getHandler().sendMessageDelayed(Message.obtain(manager.getHandler(), 15, clientFeatureKey2), 5000L);
            return false;
        }
        // For a first wait: message 15 after 5000 ms, message 16 after 120000 ms, and status 2
        // goes to the listener or, failing that, to tryResolveError.
        scheduledFailures.add(clientFeatureKey);
        manager.getHandler().sendMessageDelayed(Message.obtain(manager.getHandler(), 15, clientFeatureKey), 5000L);
        manager.getHandler().sendMessageDelayed(Message.obtain(manager.getHandler(), 16, clientFeatureKey), 120000L);
        Status2 result = new Status2(2, null);
        if (!notifyListener(result)) {
            manager.tryResolveError(result, clientIndex);
            return false;
        }
        return false;

    }

    /**
     * Under the ApiManager lock, delivers the error only when a current client exists and its
     * granted scopes contain this apiKey.
     */
    public final boolean notifyListener(Status2 status) {
        synchronized (ApiManager.getLock()) {
            if (manager.getCurrentClient() != null && manager.getGrantedScopes().contains(apiKey)) {
                manager.getCurrentClient().setPendingError(status, clientIndex);
                return true;
            }
            return false;
        }
    }

    /**
     * Resets the client and returns true only when it is connected with no registrations and no
     * tracked results. Pending results return false, and also reschedule the heartbeat if
     * reschedule is set.
     */
    public final boolean trySignOut(boolean reschedule) {
        Preconditions.checkHandlerThread(manager.getHandler());
        if (!client.isConnected() || !registrations.isEmpty()) {
            return false;
        }
        if (resultTracker.hasPending()) {
            if (reschedule) {
                scheduleHeartbeat();
            }
            return false;
        }
        client.setSessionIdAndReset(StringDecoder._se_v1("").intern());
        return true;
    }

    public final Map getRegistrations() {
        return registrations;
    }

    public final Api.Client getClientHandle() {
        return client;
    }

    public final int getClientIndex() {
        return clientIndex;
    }

    public final int getRetryCount() {
        return retryCount;
    }

    public static void retryConnect(ApiConnectionManager connectionManager, int cause) {
        connectionManager.onConnectionLost(cause);
    }

    /**
     * Acts only while the key is still awaited and no retry is pending: connects if disconnected,
     * otherwise drains the queue so the deferred calls are tried again.
     */
    public static void scheduleConnect(ApiConnectionManager connectionManager, ClientFeatureKey featureKey) {
        if (connectionManager.scheduledFailures.contains(featureKey) && !connectionManager.connectionInProgress) {
            if (!connectionManager.client.isConnected()) {
                connectionManager.connect();
            }
            else {
                connectionManager.drainPending();
            }
        }
    }

    /**
     * Only for a key still awaited: cancels messages 15 and 16, collects the queued feature-aware
     * calls that need this feature, then removes each and fails it with
     * UnsupportedFeatureException. Collecting first avoids changing the queue while iterating it.
     */
    public static void cancelFailure(ApiConnectionManager connectionManager, ClientFeatureKey featureKey) {
        if (connectionManager.scheduledFailures.remove(featureKey)) {
            connectionManager.manager.getHandler().removeMessages(15, featureKey);
            connectionManager.manager.getHandler().removeMessages(16, featureKey);
            VersionedKey feature = ClientFeatureKey.getVersionedKey(featureKey);
            ArrayList arrayList = new ArrayList(connectionManager.pendingCalls.size());
            for (ResultCallback next : (Queue<ResultCallback>) connectionManager.pendingCalls) {
                if (next instanceof FeatureAwareCallback) {
                    VersionedKey[] features = ((FeatureAwareCallback) next).getRequiredFeatures(connectionManager);
                    if (features != null && FeatureUtils.contains(features, feature)) {
                        arrayList.add(next);
                    }
                }
            }
            int size = arrayList.size();
            for (int i = 0; i < size; i++) {
                Object obj = arrayList.get(i);
                connectionManager.pendingCalls.remove(obj);
                ((ResultCallback) obj).onException(new UnsupportedFeatureException(feature));
            }
        }
    }

    public static boolean isConnectionInProgress(ApiConnectionManager connectionManager) {
        return connectionManager.connectionInProgress;
    }

    public static Api.Client getClient(ApiConnectionManager connectionManager) {
        return connectionManager.client;
    }

    public static ApiKeyFactory getApiKey(ApiConnectionManager connectionManager) {
        return connectionManager.apiKey;
    }

    public static void failAll(ApiConnectionManager connectionManager, Status status) {
        connectionManager.failWithStatus(status);
    }

    public static void onConnectedCallback(ApiConnectionManager connectionManager) {
        connectionManager.onConnectionSuccess();
    }
}
