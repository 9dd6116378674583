/*
 * Process-wide coordinator that funnels API client work through one Handler. Public methods wrap
 * requests, errors and telemetry events into Messages, and handleMessage dispatches on
 * message.what to create, connect, resume, fail or remove the ApiConnectionManager kept for each
 * client settings key. currentClient and grantedScopes are guarded by the static lock, while the
 * client map is concurrent; batch, pendingRemovals and timeoutMillis are changed mostly from
 * handleMessage and its helpers. Returned tasks get their timeout listener before the request is
 * posted, and each request carries the current connectionGeneration so stale sign-in requests can
 * be refused.
 */
package app.api.manager;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.collection.ArraySet;

import apkmanager.stringen.v1.StringDecoder;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import api.client.GoogleApi;
import app.base.BaseHandler;
import app.connect.AvailabilityChecker;
import app.connect.GmsClientSupervisor;
import app.connect.TelemetryBatch;
import app.connect.TelemetryConfig;
import app.connect.TelemetryConfigManager;
import app.connect.TelemetryEvent;
import app.connect.TelemetryLogger;
import app.connect.TelemetryLoggers;
import app.feature.SystemFeatures;
import app.keys.ApiAvailability;
import app.keys.Status2;
import app.tasks.Task;
import app.tasks.TaskCompletionSource;

public class ApiManager implements Handler.Callback {
    /**
     * Used by the shared path for messages 4, 8 and 13 to fail a request whose generation no
     * longer matches a sign-in client.
     */
    public static final Status internalStatus = new Status(4, StringDecoder._se_v1("").intern());
    /**
     * Exposed only through getInterruptedStatus; this class's own handling never uses it.
     */
    public static final Status interruptedStatus = new Status(4, StringDecoder._se_v1("").intern());
    /**
     * One manager per client settings key; being concurrent, it can also be read off the handler,
     * as ResultRunnable does through getApiClients.
     */
    public final Map<ApiKeyFactory, ApiConnectionManager> apiClients;
    /**
     * Telemetry batch being filled by message 18; null when nothing is pending, and set back to
     * null by every flush.
     */
    public TelemetryBatch batch;
    /**
     * Delay before message 12 resumes each client: 10000 ms by default, 300000 ms when message 6
     * finds the permission helper disabled or message 1 carries false.
     */
    public long timeoutMillis;
    public final Context appContext;
    /**
     * While true, isServiceAvailable reports false; only message 19 clears it.
     */
    public boolean connectionBlocked;
    /**
     * currentClient and grantedScopes change together under lock, so the scope set only ever holds
     * the current callback's pending requests.
     */
    public RequestLifecycleCallback currentClient;
    public final Set grantedScopes;
    public final Handler handler;
    public final ApiAvailability availability;
    public final AvailabilityChecker helper;
    public static final Object lock = new Object();

    /**
     * Created lazily by getInstance while holding lock.
     */
    public static ApiManager instance;
    /**
     * Starts at 1, so the first nextRequestId call returns 1.
     */
    public final AtomicInteger requestCounter;
    /**
     * Read when a request is posted and compared again on the handler; a sign-in client refuses a
     * request stamped with a different value.
     */
    public final AtomicInteger connectionGeneration;
    /**
     * Settings keys of clients that require sign-in, collected by getOrCreateClient and emptied by
     * message 10, which removes and signs out each matching client.
     */
    public final Set<ApiKeyFactory> pendingRemovals;

    /**
     * Cleared in the constructor when SystemFeatures.isPrimaryFeature holds for the context; read
     * through isEnabled.
     */
    public volatile boolean enabled;

    public TelemetryLogger telemetryLogger;

    public ApiManager(final Context appContext, final Looper looper, final ApiAvailability availability) {
        super();
        this.timeoutMillis = 10000L;
        this.connectionBlocked = false;
        this.requestCounter = new AtomicInteger(1);
        this.connectionGeneration = new AtomicInteger(0);
        this.apiClients = new ConcurrentHashMap<>(5, 0.75f, 1);
        this.currentClient = null;
        this.grantedScopes = new ArraySet();
        this.pendingRemovals = new ArraySet<>();
        this.enabled = true;
        this.appContext = appContext;
        this.handler = new BaseHandler(looper, this);
        this.availability = availability;
        this.helper = new AvailabilityChecker(availability);
        if (SystemFeatures.isPrimaryFeature(appContext)) {
            this.enabled = false;
        }
        // Message 6 is queued during construction, so permission setup runs on the handler thread
        // ahead of messages sent later.
        this.handler.sendMessage(this.handler.obtainMessage(6));
    }

    // Always blocks; the flag argument is ignored.
    public static void blockConnections(final ApiManager apiManager, boolean b) {
        apiManager.connectionBlocked = true;
    }

    public static boolean isEnabled(final ApiManager apiManager) {
        return apiManager.enabled;
    }

    public static long getTimeoutMillis(final ApiManager apiManager) {
        return apiManager.timeoutMillis;
    }

    public static Context getAppContext(final ApiManager apiManager) {
        return apiManager.appContext;
    }

    public static Handler getHandler(final ApiManager apiManager) {
        return apiManager.handler;
    }

    public static ApiAvailability getAvailability(final ApiManager apiManager) {
        return apiManager.availability;
    }

    public final Handler getHandler() { return handler; }
    public final Context getAppContext() { return appContext; }
    public final ApiAvailability getAvailability() { return availability; }
    public final RequestLifecycleCallback getCurrentClient() { return currentClient; }
    public final Set getGrantedScopes() { return grantedScopes; }
    public final long getTimeoutMillis() { return timeoutMillis; }
    public final boolean isEnabled() { return enabled; }
    public final void blockConnections(boolean b) { blockConnections(this, b); }
    public final AvailabilityChecker getHelper() { return helper; }
    public static Status getInterruptedStatus() {
        return interruptedStatus;
    }

    public static Status createStatusForKey(final ApiKeyFactory apiKeyFactory, final Status2 status2) {
        return createStatus(apiKeyFactory, status2);
    }

    public static RequestLifecycleCallback getCurrentClient(final ApiManager apiManager) {
        return apiManager.currentClient;
    }

    public static AvailabilityChecker getAvailabilityChecker(final ApiManager apiManager) {
        return apiManager.helper;
    }

    public static Object getLock() {
        return lock;
    }

    public static Map<ApiKeyFactory, ApiConnectionManager> getApiClients(final ApiManager apiManager) {
        return apiManager.apiClients;
    }

    public static Set getGrantedScopes(final ApiManager apiManager) {
        return apiManager.grantedScopes;
    }

    /**
     * The timeout listener is registered before the FeatureCall is posted as message 4, stamped
     * with the generation current at dispatch time.
     */
    public final void dispatchTask(final GoogleApi googleApi, final int n, final TaskApiCall taskApiCall, final TaskCompletionSource taskSource, final ClientManager clientManager) {
        setTaskTimeout(taskSource, taskApiCall.getRequestCode(), googleApi);
        final Handler handler = this.handler;
        handler.sendMessage(handler.obtainMessage(4, new TimedRequest(new FeatureCall(n, taskApiCall, taskSource, clientManager), this.connectionGeneration.get(), googleApi)));
    }

    /**
     * Only queues the event; message 18 decides whether it is logged at once or batched.
     */
    public final void enqueueTelemetry(final TelemetryEvent telemetryEvent, final int n, final long n2, final int n3) {
        final Handler handler = this.handler;
        handler.sendMessage(handler.obtainMessage(18, new TelemetryRequest(telemetryEvent, n, n2, n3)));
    }

    /**
     * Posts message 5 only when no resolution notification was shown; n travels as arg1 and
     * selects the client whose index matches.
     */
    public final void reportError(final Status2 status2, final int n) {
        if (!this.tryResolveError(status2, n)) {
            final Handler handler = this.handler;
            handler.sendMessage(handler.obtainMessage(5, n, 0, status2));
        }
    }

    /**
     * Message 3 clears each client's last failure and reconnects it.
     */
    public final void flushClients() {
        final Handler handler = this.handler;
        handler.sendMessage(handler.obtainMessage(3));
    }

    /**
     * Message 7 gets or creates the client and connects it without enqueueing any call.
     */
    public final void sendClientRequest(final GoogleApi googleApi) {
        final Handler handler = this.handler;
        handler.sendMessage(handler.obtainMessage(7, googleApi));
    }

    /**
     * Switching to a different callback discards the old scopes; calling again with the same
     * callback adds its pending requests to those already held. The argument must be non-null,
     * since getPendingRequests is called on it.
     */
    public final void setCurrentClient(final RequestLifecycleCallback requestLifecycleCallback) {
        synchronized (ApiManager.lock) {
            if (this.currentClient != requestLifecycleCallback) {
                this.currentClient = requestLifecycleCallback;
                this.grantedScopes.clear();
            }
            this.grantedScopes.addAll(requestLifecycleCallback.getPendingRequests());
        }
    }

    /**
     * Only the current callback can clear the state, so a stale callback leaves a newer client's
     * scopes untouched.
     */
    public final void clearCurrentClient(final RequestLifecycleCallback requestLifecycleCallback) {
        synchronized (ApiManager.lock) {
            if (this.currentClient == requestLifecycleCallback) {
                this.currentClient = null;
                this.grantedScopes.clear();
            }
        }
    }

    /**
     * Fails fast when connections are blocked or when a telemetry config exists but is not ready;
     * a null config is no reason to fail. Otherwise the checker's result must be -1 or 0.
     */
    public final boolean isServiceAvailable() {
        if (this.connectionBlocked) {
            return false;
        }
        final TelemetryConfig config = TelemetryConfigManager.getInstance().getConfig();
        if (config != null && !config.isReady()) {
            return false;
        }
        final int checkAvailability = this.helper.checkAvailability(this.appContext, 203400000);
        return checkAvailability == -1 || checkAvailability == 0;
    }

    public final boolean tryResolveError(final Status2 status2, final int n) {
        return this.availability.showResolutionNotification(this.appContext, status2, n);
    }

    /**
     * Keeps one manager per settings key, created on first request; connect is called on every
     * call, for new and existing managers alike. Clients that require sign-in are also noted in
     * pendingRemovals for message 10.
     */
    public final ApiConnectionManager getOrCreateClient(final GoogleApi googleApi) {
        final ApiKeyFactory clientSettings = googleApi.getClientSettings();
        ApiConnectionManager instance = this.apiClients.get(clientSettings);
        if (instance == null) {
            instance = new ApiConnectionManager(this, googleApi);
            this.apiClients.put(clientSettings, instance);
        }
        if (instance.requiresSignIn()) {
            this.pendingRemovals.add(clientSettings);
        }
        instance.connect();
        return instance;
    }

    public final TelemetryLogger getTelemetryClient() {
        if (this.telemetryLogger == null) {
            this.telemetryLogger = TelemetryLoggers.create(this.appContext);
        }
        return this.telemetryLogger;
    }

    /**
     * A batch with a positive id is always logged; one with id 0 or below is logged only if
     * isServiceAvailable, otherwise it is dropped. Either way the batch is cleared, so its events
     * are never sent twice.
     */
    public final void flushTelemetryBatch() {
        final TelemetryBatch batch = this.batch;
        if (batch != null) {
            if (batch.getId() > 0 || this.isServiceAvailable()) {
                this.getTelemetryClient().logBatch(batch);
            }
            this.batch = null;
        }
    }

    /**
     * Returns null while no manager exists for the key.
     */
    public final ApiConnectionManager getClient(ApiKeyFactory clientSettings) {
        return this.apiClients.get(clientSettings);
    }

    public final int nextRequestId() {
        return this.requestCounter.getAndIncrement();
    }

    @Override
    public final boolean handleMessage(final Message message) {
        // Every handled code returns true; an unknown code is logged and returns false, which
        // under Handler.Callback lets the Handler's own handleMessage run.
        switch (message.what) {
            case 18: {
                // Telemetry events are batched and flushed after the interval (message 17).
                final TelemetryRequest telemetryRequest = (TelemetryRequest) message.obj;
                // An interval of 0 bypasses batching: the event is logged alone and any open batch
                // is left untouched.
                if (telemetryRequest.intervalMillis == 0L) {
                    this.getTelemetryClient().logBatch(new TelemetryBatch(telemetryRequest.batchId, Arrays.asList(telemetryRequest.event)));
                    break;
                }
                final TelemetryBatch batch = this.batch;
                if (batch != null) {
                    final List events = batch.getEvents();
                    // A batch for another id, or one already holding batchSize events, is flushed
                    // and its timer removed; with batchSize 3 and an open batch of 3 events for
                    // the same id, the new event starts a fresh batch.
                    if (batch.getId() != telemetryRequest.batchId || (events != null && events.size() >= telemetryRequest.batchSize)) {
                        this.handler.removeMessages(17);
                        this.flushTelemetryBatch();
                    }
                    else {
                        // Same id and room left: the event joins the open batch and keeps that
                        // batch's existing timer.
                        this.batch.addEvent(telemetryRequest.event);
                    }
                }
                // Reached with no batch or just after a flush: a one-event batch is started, and
                // message 17 flushes it after intervalMillis.
                if (this.batch == null) {
                    final ArrayList list = new ArrayList();
                    list.add(telemetryRequest.event);
                    this.batch = new TelemetryBatch(telemetryRequest.batchId, list);
                    final Handler handler = this.handler;
                    handler.sendMessageDelayed(handler.obtainMessage(17), telemetryRequest.intervalMillis);
                    break;
                }
                break;
            }
            case 19: {
                // Lifts the block set by blockConnections.
                this.connectionBlocked = false;
                break;
            }
            case 17: {
                this.flushTelemetryBatch();
                break;
            }
            case 16: {
                final ClientFeatureKey clientFeatureKey3 = (ClientFeatureKey) message.obj;
                // Messages 16 and 15 act only while a manager exists for the key's feature part;
                // otherwise they are dropped.
                if (this.apiClients.containsKey(ClientFeatureKey.getKey(clientFeatureKey3))) {
                    ApiConnectionManager.cancelFailure(this.apiClients.get(ClientFeatureKey.getKey(clientFeatureKey3)), clientFeatureKey3);
                    break;
                }
                break;
            }
            case 15: {
                final ClientFeatureKey clientFeatureKey2 = (ClientFeatureKey) message.obj;
                if (this.apiClients.containsKey(ClientFeatureKey.getKey(clientFeatureKey2))) {
                    ApiConnectionManager.scheduleConnect(this.apiClients.get(ClientFeatureKey.getKey(clientFeatureKey2)), clientFeatureKey2);
                    break;
                }
                break;
            }
            case 14: {
                android.support.v4.media.a_2.a(message.obj);
                throw null;
            }
            case 12: {
                // Messages 12, 11 and 9 carry a settings key as obj and are ignored once that
                // client is gone; message 12 is scheduled by message 1.
                if (this.apiClients.containsKey(message.obj)) {
                    this.apiClients.get(message.obj).tryResume();
                    break;
                }
                break;
            }
            case 11: {
                if (this.apiClients.containsKey(message.obj)) {
                    this.apiClients.get(message.obj).cancelConnecting();
                    break;
                }
                break;
            }
            case 10: {
                // Each pending key is removed from the map before its manager signs out, then the
                // set is emptied so every key is processed once.
                final Iterator<ApiKeyFactory> iterator = this.pendingRemovals.iterator();
                while (iterator.hasNext()) {
                    final ApiConnectionManager apiConnectionManager = this.apiClients.remove(iterator.next());
                    if (apiConnectionManager != null) {
                        apiConnectionManager.signOutClients();
                    }
                }
                this.pendingRemovals.clear();
                break;
            }
            case 9: {
                if (this.apiClients.containsKey(message.obj)) {
                    this.apiClients.get(message.obj).resumeConnect();
                    break;
                }
                break;
            }
            case 7: {
                this.getOrCreateClient((GoogleApi)message.obj);
                break;
            }
            case 6: {
                // Permission setup needs an Application context; otherwise timeoutMillis keeps its
                // default.
                if (this.appContext.getApplicationContext() instanceof Application) {
                    PermissionHelper.init((Application)this.appContext.getApplicationContext());
                    PermissionHelper.getInstance().addListener(new ResultListener(this));
                    if (!PermissionHelper.getInstance().isEnabled(true)) {
                        // If the helper reports disabled at setup, the resume delay stretches to
                        // 300000 ms.
                        this.timeoutMillis = 300000L;
                        break;
                    }
                    break;
                }
                else {
                    break;
                }
            }
            case 5: {
                final int arg1 = message.arg1;
                final Status2 status2 = (Status2)message.obj;
                ApiConnectionManager next = null;
                // Linear search for the manager whose client index equals arg1; the first match
                // wins.
                for (final ApiConnectionManager candidate : this.apiClients.values()) {
                    if (candidate.getClientIndex() == arg1) {
                        next = candidate;
                        break;
                    }
                }
                if (next != null) {
                    // Status code 13 is reported as status 17 built from the availability error
                    // string and the original message; other codes go through createStatus.
                    if (status2.getStatusCode() == 13) {
                        final String errorString = this.availability.getErrorString(status2.getStatusCode());
                        final String statusMessage = status2.getStatusMessage();
                        ApiConnectionManager.failAll(next, new Status(17, StringDecoder._se_v1("").intern() + errorString + StringDecoder._se_v1("").intern() + statusMessage));
                        break;
                    }
                    ApiConnectionManager.failAll(next, createStatus(ApiConnectionManager.getApiKey(next), status2));
                    break;
                }
                // With no client at that index the error is logged through Log.wtf, with a new
                // Exception supplying the stack trace.
                final StringBuilder sb2 = new StringBuilder();
                sb2.append(StringDecoder._se_v1("").intern());
                sb2.append(arg1);
                sb2.append(StringDecoder._se_v1("").intern());
                Log.wtf(StringDecoder._se_v1("").intern(), sb2.toString(), new Exception());
                break;
            }
            case 4:
            case 8:
            case 13: {
                final TimedRequest timedRequest = (TimedRequest)message.obj;
                // Messages 4, 8 and 13 share this path: find the manager by settings, creating and
                // connecting one if it is absent.
                ApiConnectionManager client = this.getClient(timedRequest.client.getClientSettings());
                if (client == null) {
                    client = this.getOrCreateClient(timedRequest.client);
                }
                // A sign-in client refuses requests stamped with a generation other than the
                // current one: the callback gets internalStatus and the manager signs its clients
                // out.
                if (client.requiresSignIn() && this.connectionGeneration.get() != timedRequest.requestId) {
                    timedRequest.callback.onStatus(internalStatus);
                    client.signOutClients();
                    break;
                }
                client.enqueue(timedRequest.callback);
                break;
            }
            case 3: {
                // Every client is reconnected after its last failure is cleared, whatever its
                // prior state.
                final Iterator<ApiConnectionManager> iterator3 = this.apiClients.values().iterator();
                while (iterator3.hasNext()) {
                    final ApiConnectionManager apiConnectionManager2 = iterator3.next();
                    apiConnectionManager2.clearLastFailure();
                    apiConnectionManager2.connect();
                }
                break;
            }
            case 2: {
                android.support.v4.media.a_2.a(message.obj);
                throw null;
            }
            case 1: {
                // obj must be a Boolean: true gives 10000 ms and false gives 300000 ms; a null obj
                // throws on unboxing.
                this.timeoutMillis = ((boolean)message.obj ? 10000L : 300000L);
                // Pending resumes are cancelled and one message 12 per current key is reposted
                // with the new delay, so only the latest timeout applies.
                this.handler.removeMessages(12);
                for (final ApiKeyFactory clientSettings : this.apiClients.keySet()) {
                    final Handler handler = this.handler;
                    handler.sendMessageDelayed(handler.obtainMessage(12, clientSettings), this.timeoutMillis);
                }
                break;
            }
            default: {
                final StringBuilder sb = new StringBuilder();
                sb.append(StringDecoder._se_v1("").intern());
                sb.append(message.what);
                Log.w(StringDecoder._se_v1("").intern(), sb.toString());
                return false;
            }
        }
        return true;
    }

    public final void setTaskTimeout(final TaskCompletionSource taskSource, final int n, GoogleApi googleApi) {
        // Code 0 means no timeout listener, and nothing is attached when ClientEvent.create
        // returns null either.
        if (n != 0) {
            final ClientEvent create = ClientEvent.create(this, n, googleApi.getClientSettings());
            if (create != null) {
                final Handler handler = this.handler;
                // The listener runs through handler::post, so it executes on the handler thread
                // once the task completes.
                taskSource.getTask().addListener(handler::post, create);
            }
        }
    }

    public static ApiManager getInstance(final Context context) {
        synchronized (ApiManager.lock) {
            // Created once with the application context, the shared handler thread's looper and
            // the shared ApiAvailability; later calls ignore their context argument.
            if (ApiManager.instance == null) {
                ApiManager.instance = new ApiManager(context.getApplicationContext(), GmsClientSupervisor.getHandlerThread().getLooper(), ApiAvailability.getInstance());
            }
            return ApiManager.instance;
        }
    }

    /**
     * Posts message 8 with a ScheduledCall wrapping the method, callback and runnable; the
     * returned task is the one that call's TaskCompletionSource completes.
     */
    public final Task doBestEffortTask(final GoogleApi googleApi, final ClientMethod clientMethod, final ClientCallback clientCallback, final Runnable runnable) {
        final TaskCompletionSource taskSource = new TaskCompletionSource();
        this.setTaskTimeout(taskSource, clientMethod.getMethodKey(), googleApi);
        final Handler handler = this.handler;
        handler.sendMessage(handler.obtainMessage(8, new TimedRequest(new ScheduledCall(new RegistrationRecord(clientMethod, clientCallback, runnable), taskSource), this.connectionGeneration.get(), googleApi)));
        return taskSource.getTask();
    }

    /**
     * Posts message 13 with a ListenerCall; n serves only as the timeout code.
     */
    public final Task enqueueTask(final GoogleApi googleApi, final ListenerHolder.ListenerKey listenerKey, final int n) {
        final TaskCompletionSource taskSource = new TaskCompletionSource();
        this.setTaskTimeout(taskSource, n, googleApi);
        final Handler handler = this.handler;
        handler.sendMessage(handler.obtainMessage(13, new TimedRequest(new ListenerCall(listenerKey, taskSource), this.connectionGeneration.get(), googleApi)));
        return taskSource.getTask();
    }

    /**
     * The resulting Status is built from status2 plus a message that joins the API name with
     * status2's string form.
     */
    public static Status createStatus(final ApiKeyFactory apiKeyFactory, final Status2 status2) {
        final String b = apiKeyFactory.getApiName();
        final String value = String.valueOf(status2);
        final StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder._se_v1("").intern());
        sb.append(b);
        sb.append(StringDecoder._se_v1("").intern());
        sb.append(value);
        return new Status(status2, sb.toString());
    }
}
