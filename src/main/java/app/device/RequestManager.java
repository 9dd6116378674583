/*
 * Singleton that coordinates the SDK's work against one shared storage. start creates the event
 * tracker. init sets up the dispatcher and launches config loading and device reporting. The other
 * public methods launch tasks for URI lookups, immediate requests, event tracking and URI reports.
 * init, stop and track all call sessionManager, so start must run before any of them.
 */
package app.device;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import apkmanager.stringen.v1.H9f741363;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import listener.ParseCallback;
import listener.ResultCallback;
import model.ParsedResult;
import sdk.SdkConfig;

public final class RequestManager {

    /**
     * Shared by every task the manager launches, and created once with the manager.
     */
    public final AppEnvironment storage = new MemoryStorage();

    /**
     * Null until start runs.
     */
    public EventTracker sessionManager;

    public void init(
            SdkConfig config, WeakReference cfr, long startupTime) {
        // A null config is replaced by the result of SdkConfig.newBuilder().
        config = config != null ? config : SdkConfig.newBuilder();
        AppInfo container = storage.getInfo();
        // The parameter builder and fallback provider are set before either task below is
        // launched.
        storage.getDispatcher().setParamMapBuilder(new ParamMapBuilder(container, config));
        storage.getDispatcher().setFallbackValueProvider(new FallbackValueProvider());

        ConfigLoader loader = new ConfigLoader(storage, cfr);
        Context context = AppContext.getInstance().getContext();
        loader.setSources(new ConfigSource(context, config));
        loader.execute();

        DeviceReportTask task = new DeviceReportTask(storage);
        task.execute();

        // Throws NullPointerException if start has not run yet.
        sessionManager.startWorkerThread();

        System.currentTimeMillis();
    }

    // Lifecycle

    public void start() {
        sessionManager = new EventTracker(storage);
        sessionManager.registerLifecycleCallbacks();
    }

    public void stop() {
        if (Logger2.enabled) {
            final Object[] args = {};
            Logger2.debug(H9f741363._se_v1("").intern(), args);
        }

        sessionManager.trackAppLaunch();
    }

    // Getters

    public static RequestManager getInstance() {
        // The JVM initialises InstanceHolder once, on first access, which creates the single
        // instance.
        return InstanceHolder.instance;
    }

    // Public

    public void handleIntent(Intent intent, ParseCallback callback) {
        // The intent's data URI, possibly null, is passed to fetch unchanged.
        fetch(intent.getData(), callback);
    }

    public void reportUri(Uri uri) {
        UriReportTask uriReportTask = new UriReportTask(storage, uri);
        uriReportTask.execute();
    }

    public void request(boolean forTrack, int deadline, ResultCallback callback) {
        if (Logger2.enabled) {
            final Object[] args = {};
            Logger2.debug(H9f741363._se_v1("").intern(), args);
        }

        System.currentTimeMillis();

        // deadline becomes the task's timeout in seconds, and the outcome reaches callback through
        // RequestResultHandler.
        ImmediateTask task = new ImmediateTask(storage, forTrack, new RequestResultHandler(this, callback));
        task.setTimeoutSeconds(deadline);
        task.execute();

        System.currentTimeMillis();
    }

    public void track(String eventType, long eventTime) {
        // Tracks the event with no extra map.
        track(eventType, eventTime, null);
    }

    public void track(String eventType, long eventTime, Map events) {
        if (Logger2.enabled) {
            final Object[] args = {};
            Logger2.debug(H9f741363._se_v1("").intern(), args);
        }

        sessionManager.trackEvent(eventType, eventTime, events);
    }

    public final void fetch(Uri uri, ParseCallback callback) {
        if (Logger2.enabled) {
            final Object[] args = {};
            Logger2.debug(H9f741363._se_v1("").intern(), args);
        }

        System.currentTimeMillis();
        // The listener keeps the uri so that a successful, non-empty parse can report it.
        RequestCallback listener = new RequestCallback(this, callback, uri);
        UriLookup task = new UriLookup(storage, uri, listener);
        task.execute();

        System.currentTimeMillis();
    }

    /**
     * Returns an empty result for null or empty input without parsing. Malformed JSON throws
     * JSONException.
     */
    public final ParsedResult parseJson(String json) throws JSONException {
        ParsedResult result = new ParsedResult();
        if (TextUtils.isEmpty(json)) {
            return result;
        }

        JSONObject object = new JSONObject(json);

        // Each value is read from its first key, or else from a second key
        String key = H9f741363._se_v1("").intern();
        // For example, if the object has only the second key, key switches to it and that value is
        // used. If it has neither key, the field is left unset.
        if (!object.has(key)) {
            key = H9f741363._se_v1("").intern();
        }
        if (object.has(key)) {
            // optString returns the value as text, so a number becomes its decimal string.
            result.setPrimary(object.optString(key));
        }
        key = H9f741363._se_v1("").intern();
        if (!object.has(key)) {
            key = H9f741363._se_v1("").intern();
        }
        if (object.has(key)) {
            result.setSecondary(object.optString(key));
        }

        return result;
    }

    /**
     * Static entry point that RequestCallback uses to reach parseJson.
     */
    public static ParsedResult parseWith(
            RequestManager manager, String json) throws JSONException {
        return manager.parseJson(json);
    }

    // Types

    public abstract static class InstanceHolder {

        public static RequestManager instance = new RequestManager();

    }

}
