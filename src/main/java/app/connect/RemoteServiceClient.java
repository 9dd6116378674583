/*
 * Manages a binding to a remote service through an integer state kept under stateLock. connect
 * moves to state 2, setState binds or unbinds through the GmsClientSupervisor, results arrive as
 * handler messages, and state 4 holds the bound service interface. sequenceNumber stamps each
 * connection object, callback and posted message with the attempt current at that moment. Once
 * bound, requestServiceBinding builds a GetServiceRequest and sends it over remoteService, which
 * is guarded by serviceLock. Subclasses supply the account, scopes, action, class name, executor
 * and interface factory, and companion classes reach the internal state through the static
 * accessors.
 */
package app.connect;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import apkmanager.stringen.v1.StringDecoder;

import app.keys.AvailabilityBase;
import app.keys.Status2;
import app.keys.VersionedKey;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class RemoteServiceClient {
    public static final String[] DEFAULT_STRINGS = new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()};
    public static final VersionedKey[] EMPTY_FEATURES = new VersionedKey[0];
    /**
     * The last* fields are diagnostics only. recordCause, recordResult and recordConnectionTime
     * overwrite them with the latest value and a wall-clock time in milliseconds.
     */
    public int lastCauseCode;
    public long lastCauseTime;
    public long lastConnectedTime;
    public int lastResultCode;
    public long lastResultTime;
    public final String clientName;
    public final Looper looper;
    /**
     * Volatile because setServiceName may run on another thread. The value is copied into each
     * GetServiceRequest when it is built.
     */
    public volatile String serviceName;
    /**
     * Replaced on every bind in states 2 and 3, and read again for unbinding and for
     * getConnectedServiceName. It is null until the first bind.
     */
    public ServiceConnectionInfo connectionInfo;
    public final int apiVersion;
    public final Handler handler;
    @Nullable
    public final ConnectionCallbacks connectionCallbacks;
    @Nullable
    public final ConnectionFailedCallbacks connectionFailedCallbacks;
    public ResultCallback connectionCallbackListener;
    public final AvailabilityBase clientSettings;
    public final Context context;
    public final GmsClientSupervisor connectionManager;
    /**
     * stateLock guards state, service, serviceConnection and connectionInfo. serviceLock
     * separately guards remoteService, so sending a request does not hold the state lock.
     */
    public final Object stateLock = new Object();
    public final Object serviceLock = new Object();
    /**
     * Guarded by its own monitor. disconnect clears each entry's result before emptying the list.
     */
    public final ArrayList pendingCallbacks = new ArrayList();
    public IInterface service;
    public ClientServiceConnection serviceConnection;
    public ServiceInterface remoteService;
    /**
     * Starts at 1, the same value disconnect restores, in which setState holds no binding.
     */
    public int state = 1;
    /**
     * Set by scheduleStateCheck when the state is 3. After that isServiceAvailable reports false.
     */
    public boolean stopRequested = false;
    @Nullable
    public Status2 connectionResult = null;
    /**
     * Written by applyConnectResponse. Readers copy it into a local once, so the null check and
     * the field read see the same object.
     */
    public volatile ResolutionResult latestResponse = null;
    public AtomicInteger sequenceNumber = new AtomicInteger(0);
    @Nullable
    public volatile String sessionId = null;

    /**
     * The context, looper, supervisor and settings must be non-null. Both callback sets and the
     * client name may be null. The handler is built on the given looper, so every message posted
     * below is handled on that looper's thread.
     */
    public RemoteServiceClient(Context context, Looper looper, GmsClientSupervisor serviceBinder, AvailabilityBase baseClient, int apiVersion, ConnectionCallbacks connectionCallbacks, ConnectionFailedCallbacks connectionFailedCallbacks, String clientName) {
        Preconditions.checkNotNullMessage(context, StringDecoder._se_v1("").intern());
        this.context = context;
        Preconditions.checkNotNullMessage(looper, StringDecoder._se_v1("").intern());
        this.looper = looper;
        Preconditions.checkNotNullMessage(serviceBinder, StringDecoder._se_v1("").intern());
        this.connectionManager = serviceBinder;
        Preconditions.checkNotNullMessage(baseClient,
                StringDecoder._se_v1("").intern());
        this.clientSettings = baseClient;
        this.handler = new ConnectionHandler(this, looper);
        this.apiVersion = apiVersion;
        this.connectionCallbacks = connectionCallbacks;
        this.connectionFailedCallbacks = connectionFailedCallbacks;
        this.clientName = clientName;
    }

    @Nullable
    public static Status2 getPendingResult(RemoteServiceClient abstractClient) {
        return abstractClient.connectionResult;
    }

    @Nullable
    public static ConnectionCallbacks getConnectionCallbacks(RemoteServiceClient abstractClient) {
        return abstractClient.connectionCallbacks;
    }

    @Nullable
    public static ConnectionFailedCallbacks getConnectionFailedCallbacks(RemoteServiceClient abstractClient) {
        return abstractClient.connectionFailedCallbacks;
    }

    public static Object getServiceLock(RemoteServiceClient abstractClient) {
        return abstractClient.serviceLock;
    }

    public static ArrayList getPendingCallbacks(RemoteServiceClient abstractClient) {
        return abstractClient.pendingCallbacks;
    }

    public static void setConnectionResult(RemoteServiceClient abstractClient, @Nullable Status2 pendingResult) {
        abstractClient.connectionResult = pendingResult;
    }

    public static void setRemoteService(RemoteServiceClient abstractClient, ServiceInterface remoteService) {
        abstractClient.remoteService = remoteService;
    }

    /**
     * The iBinder argument is not forwarded. n must not be 4, because setState demands a non-null
     * service for exactly state 4.
     */
    public static void setStateAndClear(RemoteServiceClient abstractClient, int n, IInterface iBinder) {
        abstractClient.setState(n, null);
    }

    /**
     * Stores the response for getResolvedInfo and getCachedFeatures. Only auto-binding clients
     * also push the response's configuration, or null when it has no availability, into the
     * TelemetryConfigManager singleton.
     */
    public static void applyConnectResponse(RemoteServiceClient abstractClient, ResolutionResult response) {
        abstractClient.latestResponse = response;
        if (abstractClient.usesAutoBinding()) {
            ApiAvailability resolvedInfo = response.availability;
            TelemetryConfigManager.getInstance().setConfiguration(resolvedInfo == null ? null : resolvedInfo.getConfiguration());
        }
    }

    /**
     * Reads the state under the lock, then posts outside it. In state 3 it sets stopRequested and
     * posts message 5; otherwise it posts message 4. Both carry the current sequence as arg1 and
     * 16 as arg2.
     */
    public static void scheduleStateCheck(RemoteServiceClient abstractClient, int n) {
        int n2;
        int n3 = 4;
        Object object = abstractClient.stateLock;
        synchronized (object) {
            n2 = abstractClient.state;
        }
        if (n2 == 3) {
            abstractClient.stopRequested = true;
            n3 = 5;
        }

        Handler handler = abstractClient.handler;
        handler.sendMessage(handler.obtainMessage(n3, abstractClient.sequenceNumber.get(), 16));
    }

    public static boolean isStopRequested(RemoteServiceClient abstractClient) {
        return abstractClient.stopRequested;
    }

    /**
     * A compare-and-set under stateLock. setState takes the same monitor again, which Java allows
     * because the lock is reentrant. For example, with state 2, a call with (2, 4, svc) switches
     * to 4 and returns true, while a call with (3, 4, svc) returns false and changes nothing.
     */
    public static boolean setStateIfMatches(RemoteServiceClient abstractClient, int currentState, int newState, IInterface iBinder) {
        Object object = abstractClient.stateLock;
        synchronized (object) {
            if (abstractClient.state != currentState) {
                return false;
            }
            abstractClient.setState(newState, iBinder);
            return true;
        }
    }

    /**
     * Returns false if a stop was requested or if either name is empty. Otherwise it is true only
     * when Class.forName can load the class named by getServiceClassName.
     */
    public static boolean isServiceAvailable(RemoteServiceClient abstractClient) {
        if (abstractClient.stopRequested) {
            return false;
        }

        if (TextUtils.isEmpty(abstractClient.getServiceClassName())) {
            return false;
        }

        if (TextUtils.isEmpty(abstractClient.getRequestedPackage())) {
            return false;
        }

        try {
            Class.forName(abstractClient.getServiceClassName());
            return true;
        } catch (ClassNotFoundException ignored) {
            return false;
        }
    }

    public abstract Account getAccount();

    public abstract Set getScopes2();

    /**
     * Throws DeadObjectException in state 5 and IllegalStateException in any state other than 4.
     * The service is read under the same lock as the check, so the result matches the state that
     * was tested.
     */
    public final IInterface getServiceOrThrow() throws DeadObjectException {
        IInterface iBinder;
        Object object = this.stateLock;
        synchronized (object) {
            if (this.state == 5) {
                throw new DeadObjectException();
            }
            this.checkConnected();
            iBinder = this.service;
            Preconditions.checkNotNullMessage(iBinder, StringDecoder._se_v1("").intern());
        }
        return iBinder;
    }

    public abstract String getServiceClassName();

    public abstract String getServiceAction();

    public String getBaseAction() {
        return StringDecoder._se_v1("").intern();
    }

    @Nullable
    public ApiAvailability getResolvedInfo() {
        ResolutionResult connectResponse = this.latestResponse;
        if (connectResponse == null) {
            return null;
        }
        return connectResponse.availability;
    }

    /**
     * The result becomes the last ServiceConnectionInfo argument when setState takes its default
     * bind branch.
     */
    public boolean isVersionSupported() {
        return this.getMinApkVersion() >= 211700000;
    }

    public boolean hasResponse() {
        return this.latestResponse != null;
    }

    public abstract Executor getExecutor();

    /**
     * The sequence is incremented first, so every connection, callback and message created after
     * this point carries a larger value than those created before. Callbacks and remoteService are
     * then cleared, and setState(1) drops the binding.
     */
    public void disconnect() {
        this.sequenceNumber.incrementAndGet();
        synchronized (this.pendingCallbacks) {
            int n = this.pendingCallbacks.size();
            for (int i = 0; i < n; ++i) {
                PendingCallback pendingCallback = (PendingCallback) this.pendingCallbacks.get(i);
                pendingCallback.clearResult();
            }
            this.pendingCallbacks.clear();
        }
        Object object = this.serviceLock;
        synchronized (object) {
            this.remoteService = null;
        }
        this.setState(1, null);
    }

    /**
     * The session id is stored before the reset, so it survives the disconnect that follows.
     */
    public void setSessionIdAndReset(@Nullable String sessionId) {
        this.sessionId = sessionId;
        this.disconnect();
    }

    @Nullable
    public String getSessionId() {
        return this.sessionId;
    }

    public abstract int getMinApkVersion();

    public Bundle getExtras() {
        return null;
    }

    public final Context getContext() {
        return this.context;
    }

    public int getApiVersion() {
        return this.apiVersion;
    }

    public void recordConnectionTime(@NonNull IInterface iInterface) {
        this.lastConnectedTime = System.currentTimeMillis();
    }

    public void recordResult(@NonNull Status2 status) {
        this.lastResultCode = status.getStatusCode();
        this.lastResultTime = System.currentTimeMillis();
    }

    public void recordCause(int cause) {
        this.lastCauseCode = cause;
        this.lastCauseTime = System.currentTimeMillis();
    }

    /**
     * Wraps the result in a ConnectedCallback and posts message 1, with n2 as arg1 (the sequence
     * stamp) and -1 as arg2.
     */
    public void postServiceConnection(int n, @Nullable IBinder iBinder, @Nullable Bundle bundle, int n2) {
        ConnectedCallback connectedCallback = new ConnectedCallback(this, n, iBinder, bundle);
        Message message = this.handler.obtainMessage(1, n2, -1, connectedCallback);
        this.handler.sendMessage(message);
    }

    /**
     * The listener must be stored before setState(2) starts binding, because the bind path may
     * report through it.
     */
    public void connect(@NonNull ResultCallback resultCallback) {
        Preconditions.checkNotNullMessage(resultCallback, StringDecoder._se_v1("").intern());
        this.connectionCallbackListener = resultCallback;
        this.setState(2, null);
    }

    public boolean usesAutoBinding() {
        return false;
    }

    public boolean requiresGmsCheck() {
        return true;
    }

    public boolean requiresAccount() {
        return false;
    }

    public boolean requiresClientAuth() {
        return false;
    }

    public boolean needsAccount() {
        return false;
    }

    public void setServiceName(String string) {
        this.serviceName = string;
    }

    @Nullable
    public final VersionedKey[] getCachedFeatures() {
        ResolutionResult connectResponse = this.latestResponse;
        if (connectResponse == null) {
            return null;
        }
        return connectResponse.features;
    }

    public VersionedKey[] getApiFeatures() {
        return EMPTY_FEATURES;
    }

    public final void checkConnected() {
        if (!isConnected()) {
            throw new IllegalStateException(StringDecoder._se_v1("").intern());
        }
    }

    public boolean isConnected() {
        Object object = this.stateLock;
        synchronized (object) {
            return this.state == 4;
        }
    }

    public boolean isConnecting() {
        Object object = this.stateLock;
        synchronized (object) {
            int state = this.state;
            return state == 2 || state == 3;
        }
    }

    /**
     * Posts message 6 with the current sequence as arg1 and n as arg2. requestServiceBinding uses
     * 3 for a dead remote object.
     */
    public void sendRetryMessage(int n) {
        Message message = this.handler.obtainMessage(6, this.sequenceNumber.get(), n);
        this.handler.sendMessage(message);
    }

    public void runTask(PendingTask task) {
        task.run();
    }

    public Bundle createArgumentBundle() {
        return new Bundle();
    }

    /**
     * Falls back to the context's runtime class name when no client name was given.
     */
    public final String resolveClientName() {
        return this.clientName == null ? this.context.getClass().getName() : this.clientName;
    }

    /**
     * Throws unless the client is in state 4 and has connection info. It returns the action that
     * the current binding used.
     */
    @NonNull
    public String getConnectedServiceName() {
        if (!this.isConnected() || this.connectionInfo == null) {
            throw new RuntimeException(StringDecoder._se_v1("").intern());
        }
        return this.connectionInfo.getAction();
    }

    /**
     * Enforces that boundService is non-null exactly when newState is 4. For example, setState(4,
     * null) and setState(1, svc) both fail the precondition before any state changes.
     */
    public final void setState(int newState, IInterface boundService) {
        boolean bl = newState == 4;
        boolean bl2 = boundService != null;
        Preconditions.checkArgument(bl == bl2);
        Object object = this.stateLock;
        synchronized (object) {
            this.state = newState;
            this.service = boundService;
            ServiceConnectionInfo connectionInfo;
            // State 1 releases the binding, 2 and 3 (re)bind, 4 needs a bound service.
            switch (newState) {
                case 1: {
                    // A connection exists only after a bind in state 2 or 3, which also set
                    // connectionInfo, so the package read here is expected to be non-null.
                    if (this.serviceConnection != null) {
                        String packageName = this.connectionInfo.getPackageName();
                        Preconditions.checkNotNull(packageName);
                        this.connectionManager.unbindService(packageName, this.connectionInfo.getAction(), 4225, this.serviceConnection, this.resolveClientName(), this.connectionInfo.isLookupEnabled());
                        this.serviceConnection = null;
                    }
                    return;
                }
                case 2:
                case 3: {
                    // When rebinding over an existing connection, it unbinds the old one and bumps
                    // the sequence, so the new connection gets a number distinct from the old one.
                    if (this.serviceConnection != null && this.connectionInfo != null) {
                        Log.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + this.connectionInfo.getPackageName() + StringDecoder._se_v1("").intern() + this.connectionInfo.getAction());
                        GmsClientSupervisor serviceBinder = this.connectionManager;
                        String string = this.connectionInfo.getPackageName();
                        Preconditions.checkNotNull(string);
                        String string2 = this.connectionInfo.getAction();
                        int n = 4225;
                        ClientServiceConnection serviceConnection = this.serviceConnection;
                        String callerName = this.resolveClientName();
                        boolean lookupEnabled = this.connectionInfo.isLookupEnabled();
                        serviceBinder.unbindService(string, string2, n, serviceConnection, callerName, lookupEnabled);
                        this.sequenceNumber.incrementAndGet();
                    }
                    // The new connection captures the sequence value current at bind time.
                    int attemptNum = this.sequenceNumber.get();
                    ClientServiceConnection conn = new ClientServiceConnection(this, attemptNum);
                    this.serviceConnection = conn;
                    // In state 3 with a requested package, it binds using this app's package name
                    // and the requested package. Otherwise it uses getBaseAction, getServiceAction
                    // and isVersionSupported.
                    if (this.state == 3 && this.getRequestedPackage() != null) {
                        connectionInfo = new ServiceConnectionInfo(this.getContext().getPackageName(), this.getRequestedPackage(), true, 4225, false);
                    } else {
                        connectionInfo = new ServiceConnectionInfo(this.getBaseAction(), this.getServiceAction(), false, 4225, this.isVersionSupported());
                    }
                    this.connectionInfo = connectionInfo;
                    // A lookup-enabled binding is refused when getMinApkVersion is below the
                    // threshold. It fails fast with the package name appended to the message.
                    if (connectionInfo.isLookupEnabled() && this.getMinApkVersion() < 17895000) {
                        String string5 = String.valueOf(this.connectionInfo.getPackageName());
                        String logS = StringDecoder._se_v1("").intern();
                        throw new IllegalStateException(logS.concat(string5));
                    }
                    String pkgName = this.connectionInfo.getPackageName();
                    Preconditions.checkNotNull(pkgName);
                    String serviceAction = this.connectionInfo.getAction();
                    int n = 4225;
                    ClientServiceConnection serviceConnection = this.serviceConnection;
                    String clientName = this.resolveClientName();
                    boolean gmsCheck = this.connectionInfo.isLookupEnabled();
                    Executor executor = this.getExecutor();

                    GmsClientSupervisor serviceBinder2 = this.connectionManager;
                    // A failed bind does not throw. It logs and posts error 16 stamped with the
                    // current sequence, so the failure is delivered on the handler thread like
                    // other results.
                    if (!serviceBinder2.bindServiceExecutor(new ConnectionKey(pkgName, serviceAction, n, gmsCheck), serviceConnection, clientName, executor)) {
                        String string6 = this.connectionInfo.getPackageName();
                        String pkgExecutorName = this.connectionInfo.getAction();
                        Log.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + string6 + StringDecoder._se_v1("").intern() + pkgExecutorName);
                        this.postErrorMessage(16, null, this.sequenceNumber.get());
                    }
                    return;
                }
                // State 4 only records the connection time; the service was already stored above.
                // State 5 and other values just keep the new state without binding or unbinding.
                case 4: {
                    Preconditions.checkNotNull(boundService);
                    this.recordConnectionTime(boundService);
                    break;
                }
                case 5: {
                    break;
                }
                default: {
                    return;
                }
            }
        }
    }

    /**
     * Builds the request from the client's API version and shared client version, then overwrites
     * the calling package, extras, scopes (when set is non-null), account and features before
     * sending.
     */
    public void requestServiceBinding(IAccountAccessor accountAccessor, Set set) {
        Bundle extras = this.createArgumentBundle();
        GetServiceRequest getServiceRequest = new GetServiceRequest(6, this.apiVersion, AvailabilityBase.clientVersion, null, null, GetServiceRequest.EMPTY_SCOPES, new Bundle(), null,
                GetServiceRequest.EMPTY_FEATURES, GetServiceRequest.EMPTY_FEATURES,
                true, 0, false, this.serviceName);

        getServiceRequest.callingPackage = this.context.getPackageName();
        getServiceRequest.extras = extras;
        if (set != null) {
            getServiceRequest.scopes = (Scope[]) set.toArray(new Scope[0]);
        }
        // Clients that require an account always send one: getAccount, or a fixed fallback Account
        // when that returns null, plus the accessor binder if given. needsAccount clients send
        // getAccount as is, possibly null.
        if (this.requiresAccount()) {
            Account account2 = this.getAccount();
            if (account2 == null) {
                account2 = new Account(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            }
            getServiceRequest.account = account2;
            if (accountAccessor != null) {
                getServiceRequest.accountAccessor = accountAccessor.asBinder();
            }
        } else if (this.needsAccount()) {
            getServiceRequest.account = this.getAccount();
        }
        getServiceRequest.availableFeatures = EMPTY_FEATURES;
        getServiceRequest.requiredFeatures = this.getApiFeatures();
        if (this.usesAutoBinding()) {
            getServiceRequest.useDefaultAccount = true;
        }
        try {
            // Sending happens under serviceLock, so disconnect cannot null remoteService mid-call.
            // The ConnectionCallback carries the sequence of this attempt. If no remote service is
            // set, it only logs.
            Object object = this.serviceLock;
            synchronized (object) {
                ServiceInterface remoteService = this.remoteService;
                if (remoteService != null) {
                    ConnectionCallback connectionCallback = new ConnectionCallback(this, this.sequenceNumber.get());
                    remoteService.sendRequest(connectionCallback, getServiceRequest);

                } else {
                    Log.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                }
            }
        } catch (DeadObjectException deadObjectException) {
            Log.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), deadObjectException);
            this.sendRetryMessage(3);
        } catch (SecurityException securityException) {
            throw securityException;
        } catch (RemoteException | RuntimeException throwable) {
            Log.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), throwable);
            // Any other remote or runtime failure is reported as connection result 8 with no
            // binder, on the handler.
            this.postServiceConnection(8, null, null, this.sequenceNumber.get());
        }
    }

    @Nullable
    public String getRequestedPackage() {
        return null;
    }

    public abstract IInterface createServiceInterface(IBinder iBinder);

    /**
     * Wraps errorCode in an ErrorTask and posts message 7 with sequenceNum as arg1 and -1 as arg2.
     */
    public final void postErrorMessage(int errorCode, @Nullable Bundle bundle, int sequenceNum) {
        Handler handler = this.handler;
        handler.sendMessage(handler.obtainMessage(7, sequenceNum, -1, new ErrorTask(this, errorCode, null)));
    }

    public interface ResultCallback {
        void onResult(Status2 status2);
    }

    public interface ConnectionCallbacks {
        void onConnected(@Nullable Bundle bundle);

        void onConnectionSuspended(int i);
    }

    public interface ConnectionFailedCallbacks {
        void onConnectionFailed(@NonNull Status2 connectionResult);
    }

    public interface PendingTask {
        void run();
    }

    /**
     * Bridges connect's callback to the service request. On success it sends the request with the
     * subclass's scopes and no account accessor. On failure it passes the status to the failure
     * callbacks if any were given, otherwise it does nothing.
     */
    public class ResultForwarder implements ResultCallback {
        @Override
        public final void onResult(@NonNull Status2 status) {
            if (status.isSuccess()) {
                RemoteServiceClient.this.requestServiceBinding(null, RemoteServiceClient.this.getScopes2());
                return;
            }
            Object connectionFailedCallbacks = RemoteServiceClient.getConnectionFailedCallbacks(RemoteServiceClient.this);
            if (connectionFailedCallbacks != null) {
                ((ConnectionFailedCallbacks) connectionFailedCallbacks).onConnectionFailed(status);
            }
        }
    }
}
