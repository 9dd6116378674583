/*
 * Issues token strings for an Android app: request fields are signed by a native signer, posted to
 * a configured or default endpoint, and the token is built by passing the cached value, device id
 * and screen tier through Crypto.encrypt. getInstance creates one shared client, and init loads
 * the shared signer, sensor collector and ConfigStore into static fields. init then either reports
 * success at once or runs a remote config fetch on a background thread. getTokenSync,
 * getTokenAsync and getToken each normalize the timeout, start a TokenTask thread that may call
 * fetchStatus before requestToken, and then build the token from what ConfigStore holds.
 * ConfigStore is the shared state: its values pick URLs, timeouts, refresh timing and caching, and
 * handleResponse or parseConfig are fed every response.
 */
package com.netease.mobsec.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.netease.mobsec.AbstractNetClient;
import com.netease.mobsec.GetTokenCallback;
import com.netease.mobsec.InitCallback;
import com.netease.mobsec.SecException;
import com.netease.mobsec.WatchManConf;
import com.netease.mobsec.WatchManResult;
import com.netease.mobsec.sign.SignerLoader;
import com.netease.mobsec.sign.core.NativeSigner;

import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

public class TokenClient {

    /**
     * Static, so a second init is refused for the whole process. init sets it before applying the
     * config and clears it if a later step throws. InitTask clears it on status 470.
     */
    private static volatile boolean initialized = false;
    /**
     * Per-instance switch checked by every token call. It is cleared when init gets a null context
     * or empty appId, when init throws, or when InitTask sees status 470. InitTask sets it back to
     * true on any other status.
     */
    private boolean enabled = true;
    private static SignerLoader signerLoader = null;
    private static TokenClient single = null;
    private static SensorCollector sensorCollector = null;
    /**
     * Copied from WatchManConf by init. When set, a background fetchStatus warmup starts whenever
     * needsRefresh reports true, both in init and after InitTask.
     */
    private static volatile boolean initDInfo = false;
    private static final String httpEmptyUrl = "";
    private static ConfigStore sessionStore = null;
    /**
     * Written only by getToken, which clears the list before adding, so that path leaves at most
     * one entry. getToken serves that entry only while the list size is exactly one.
     */
    private static final CopyOnWriteArrayList<CachedToken> cachedTokens = new CopyOnWriteArrayList<>();
    /**
     * Milliseconds in 24 hours (24 × 60 × 60 × 1000). getToken uses it as the upper bound for how
     * long a cached token is kept.
     */
    private static final long aDay = 86400000L;

    /**
     * Screen tier placed in each built token: 8 on large or extra-large screens and 5 otherwise,
     * as set by screenTierOf during init.
     */
    private int screenId = 5;
    /**
     * Static sequence shared by both signers. The constructor resets it to 0, and nextRequestId
     * hands out the current value before incrementing it.
     */
    private static short requestSeq = 0;
    private String appId = "";
    /**
     * Both tracking flags are static, so init and setCollectSensor change them for every instance.
     * trackSensor controls whether signParams includes sensor data and is passed as signParams'
     * flag; trackApp is passed as signRequest's flag.
     */
    private static boolean trackSensor = true;
    private static boolean trackApp = true;
    private static final String encryptedParamsKey = "";
    private String channel = "";

    private String extraData = "";
    private String session = "";

    private static String deviceId = null;
    /**
     * Reloaded from getSafeString before every signing, so each signed request carries the latest
     * stored value.
     */
    private static String activeSession = "";
    /**
     * Set when WatchManConf supplies a URL. fetchStatus, requestToken and InitTask then prefix
     * TokenApi's base URL and use it for both the first request and the fallback.
     */
    private boolean useCustomUrl = false;

    private static boolean onCoroutines = false;
    /**
     * Volatile because the token methods write it on the caller's thread, while worker threads
     * read it in requestToken, fetchStatus and the async waiter.
     */
    private volatile int netTimeout = 0;

    /**
     * Replaced only when init gets a non-null client from WatchManConf; it is read only through
     * getNetClient.
     */
    private static AbstractNetClient netClient;


    /**
     * Taken from signerLoader in initDependencies. While it is null, both signing methods return
     * the empty default, which makes requestToken and fetchStatus stop early.
     */
    NativeSigner nativeSigner;

    /**
     * Synchronized, so two overlapping init calls cannot both pass the initialized check. The
     * callback fires on the caller's thread for every early exit and for the fast path; on the
     * startInit path it comes later from InitRunnable's thread.
     */
    public synchronized void init(Context context, String appId, WatchManConf watchManConf, InitCallback initCallback) {
        try {
            // Repeat calls get ALREADY_INIT and change nothing, even if the conf differs.
            if (TokenClient.initialized) {
                if (initCallback != null) initCallback.onResult(
                        DeviceUtils.CODE_ALREADY_INIT,
                        DeviceUtils.MSG_ALREADY_INIT
                );
                return;
            }
            if (context == null) {
                this.enabled = false;
                if (initCallback != null) initCallback.onResult(
                        DeviceUtils.CODE_NULL_CONTEXT,
                        DeviceUtils.MSG_NULL_CONTEXT
                );
                return;
            }

            this.screenId = screenTierOf(context);
            if (TextUtils.isEmpty(appId)) {
                if (initCallback != null) initCallback.onResult(
                        DeviceUtils.CODE_INVALID_PRODUCT,
                        DeviceUtils.MSG_INVALID_PRODUCT
                );
                this.enabled = false;
                return;
            }

            this.appId = appId;

            // Set before the conf is applied; the catch below clears it again so a failed init can
            // be retried.
            TokenClient.initialized = true;

            if (watchManConf != null) {
                // A null channel or an empty custom track id is stored as an empty string, so the
                // signing arrays never hold null from these fields.
                channel = watchManConf.getChannel() != null ? watchManConf.getChannel() : "";
                session = !TextUtils.isEmpty(watchManConf.getCustomTrackId()) ? watchManConf.getCustomTrackId() : "";
                trackApp = watchManConf.getCollectApk();
                trackSensor = watchManConf.getCollectSensor();
                TokenClient.onCoroutines = watchManConf.isOnCoroutines();
                initDInfo = watchManConf.getInitDInfo();
                // A null map leaves extraData at its previous value. An empty map, or one that
                // fails JSONObject conversion, resets it to empty; otherwise it holds the map
                // serialized as a JSON object string.
                if (watchManConf.getExtraData() != null) {
                    if (watchManConf.getExtraData().size() > 0) {
                        try {
                            extraData = new JSONObject(watchManConf.getExtraData()).toString();
                        } catch (Exception ignored) {
                            extraData = "";
                        }
                    } else {
                        extraData = "";
                    }
                }

                if (watchManConf.getAbstractNetClient() != null) netClient = watchManConf.getAbstractNetClient();

                // Only a non-empty URL switches to custom mode. An empty one keeps the previous
                // base URL and flag.
                if (!TextUtils.isEmpty(watchManConf.getUrl())) {
                    TokenApi.setBaseUrl(watchManConf.getUrl());
                    useCustomUrl = true;
                }
            }

            // The collector is created on demand, and started only if creation produced one.
            if (trackSensor) {
                if (sensorCollector == null) {
                    initDependencies(context);
                    if (sensorCollector != null) sensorCollector.startCollect();
                } else sensorCollector.startCollect();
            }

            // The constructor normally sets sessionStore already. It stays null when getInstance
            // was first called with a null context, so it is loaded here before use.
            if (sessionStore == null) initDependencies(context);

            // Decides whether a network config fetch is needed. For example, getLongO 5000 and
            // refreshTimestamp 4000 reports success at once (plus an optional warmup); getLongO
            // 4000 with refreshTimestamp 5000 runs startInit in the background.
            if (sessionStore.getLongO() > sessionStore.refreshTimestamp()) {
                if (TokenClient.initDInfo && needsRefresh()) startWarmup();
                if (initCallback != null) {
                    initCallback.onResult(
                            DeviceUtils.CODE_SUCCESS,
                            DeviceUtils.MSG_SUCCESS
                    );
                }
            } else startInit(initCallback);
        } catch (Exception e) {
            // Any exception reports INIT_ERROR with its message and undoes both flags, so later
            // token calls return NOT_INIT.
            if (initCallback != null) initCallback.onResult(
                    DeviceUtils.CODE_INIT_ERROR,
                    e.getMessage()
            );
            this.enabled = false;
            TokenClient.initialized = false;
        }
    }

    /**
     * Synchronous version of getToken, with timeout control.
     *
     * @param timeout Timeout in ms, capped at 10000; values below 100 use the stored timeout,
     *                9876 uses the stored timeout or 3000 ms if none is stored
     * @return WatchManResult
     */
    public WatchManResult getTokenSync(int timeout) {
        // Only enabled and sessionStore guard this call; initialized is not checked.
        if (!this.enabled) {
            return WatchManResult.error(
                    DeviceUtils.CODE_NOT_INIT,
                    DeviceUtils.MSG_NOT_INIT
            );
        }

        if (sessionStore == null) {
            return WatchManResult.error(
                    DeviceUtils.CODE_NOT_INIT,
                    DeviceUtils.MSG_NOT_INIT
            );
        }

        // Read once, so the background task and buildToken use the same device id.
        String deviceId = DeviceUtils.getDeviceId();

        TokenResult result = null;
        boolean useFallback = true;
        boolean refreshed = false;
        try {
            // Timeout rules, for example: 9876 uses getLongR, or 3000 if that is zero or less;
            // 15000 becomes 10000; 500 stays 500; 50 is replaced by getLongR as it stands.
            long timeoutLimit = sessionStore.getLongR();
            if (timeout == 9876) {
                if (timeoutLimit <= 0) {
                    TokenClient.this.netTimeout = 3000;
                } else TokenClient.this.netTimeout = (int)timeoutLimit;
            } else {
                if (timeout >= 100) {
                    timeout = Math.min(timeout, 10000);
                } else timeout = (int)timeoutLimit;
                TokenClient.this.netTimeout = timeout;
            }
            // start refresh in background
            FutureTask<TokenResult> future = new FutureTask<>(
                    new TokenTask(
                            needsRefresh(), deviceId));
            // The task is not cancelled on timeout. It keeps running on its own thread after this
            // method returns.
            new Thread(future).start();

            // wait for refresh
            try {
                // Blocks the calling thread for up to netTimeout ms. Exceptions other than a
                // timeout fall to the outer catch and leave useFallback true.
                result = future.get(
                        TokenClient.this.netTimeout,
                        TimeUnit.MILLISECONDS);
            } catch (TimeoutException ex) {
                refreshed = true;
            }

            // refreshed is set only on timeout, when result stays null, so a 200 result here
            // always makes useFallback false. Any other outcome keeps it true, which adds the sign
            // field to the token.
            if (result != null && result.getCode() == 200) {
                useFallback = refreshed;
            }
        } catch (Exception ignored) {
        }

        // Outside the try, so a RuntimeException from encryptPayload reaches the caller. Past the
        // guards the code is SUCCESS even if the request failed; only the token's content differs.
        String token = buildToken(sessionStore.getCachedString(), deviceId, useFallback);
        return WatchManResult.info(
                DeviceUtils.CODE_SUCCESS,
                DeviceUtils.MSG_SUCCESS,
                token
        );
    }

    /**
     * Async version of getToken, with timeout control.
     * The callback is invoked after the operation completes, on the main thread
     * unless coroutines are in use.
     *
     * @param timeout  Timeout in ms, capped at 10000; values below 100 use the stored timeout,
     *                 9876 uses the stored timeout or 3000 ms if none is stored
     * @param callback Callback for the token result
     */
    public void getTokenAsync(int timeout, GetTokenCallback callback) {
        // A null callback throws before any state check, because every outcome is reported through
        // it.
        if (callback == null) {
            throw new IllegalArgumentException();
        }

        if (!this.enabled) {
            callback.onResult(
                    DeviceUtils.CODE_NOT_INIT,
                    DeviceUtils.MSG_NOT_INIT,
                    ""
            );
            return;
        }

        if (sessionStore == null) {
            callback.onResult(
                    DeviceUtils.CODE_NOT_INIT,
                    DeviceUtils.MSG_NOT_INIT,
                    ""
            );
            return;
        }

        // Same normalization as getTokenSync. The result goes into the shared netTimeout that the
        // waiter thread and requestToken read.
        long timeoutLimit = sessionStore.getLongR();
        if (timeout == 9876) {
            if (timeoutLimit <= 0) {
                TokenClient.this.netTimeout = 3000;
            } else TokenClient.this.netTimeout = (int)timeoutLimit;
        } else {
            if (timeout >= 100) {
                timeout = Math.min(timeout, 10000);
            } else timeout = (int)timeoutLimit;
            TokenClient.this.netTimeout = timeout;
        }

        final String deviceId = DeviceUtils.getDeviceId();

        // start token request in background
        final FutureTask<TokenResult> future = new FutureTask<>(
                new TokenTask(
                        needsRefresh(), deviceId));
        // One thread runs the request and a second waits on it, so this method returns without
        // blocking the caller.
        new Thread(future).start();

        // wait, build result and callback
        new Thread(new Runnable() {
            @Override
            public void run() {
                TokenResult result = null;
                boolean useFallback = true;
                boolean refreshed = false;
                try {
                    // Exceptions other than a timeout are swallowed and leave result null, which
                    // keeps useFallback true.
                    result = future.get(TokenClient.this.netTimeout,
                            TimeUnit.MILLISECONDS);
                } catch (TimeoutException ex) {
                    refreshed = true;
                } catch (Exception ignored) {
                }
                if (result != null && result.getCode() == 200) {
                    useFallback = refreshed;
                }
                final String token = buildToken(TokenClient.getSessionStore().getCachedString(), deviceId, useFallback);
                // With coroutines on, the callback runs on this waiter thread; otherwise it is
                // posted to the main looper through mainHandler.
                if (TokenClient.isOnCoroutines()) {
                    callback.onResult(
                            DeviceUtils.CODE_SUCCESS,
                            DeviceUtils.MSG_SUCCESS,
                            token);
                } else {
                    TokenClient.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(
                                    DeviceUtils.CODE_SUCCESS,
                                    DeviceUtils.MSG_SUCCESS,
                                    token);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Sets the custom track id sent with requests; null clears it.
     */
    public void setTrackId(String trackId) {
        // The stored value is sent as session in both signing arrays on later requests.
        if (trackId != null) {
            this.session = trackId;
        } else this.session = "";
    }

    /**
     * Changing the static flag also changes whether signParams includes sensor data. The collector
     * is started or stopped only if it already exists.
     */
    public void setCollectSensor(boolean collect) {
        if (collect) {
            trackSensor = true;
            if (sensorCollector != null) {
                sensorCollector.startCollect();
            }
        } else {
            trackSensor = false;
            if (sensorCollector != null) {
                sensorCollector.stopCollect();
            }
        }
    }

    /**
     * If sessionStore is null, the call throws a NullPointerException, which the catch turns into
     * the empty default.
     */
    public String getStoredString() {
        try {
            return sessionStore.getCachedStringB();
        } catch (Exception e) {
            return httpEmptyUrl;
        }
    }


    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static boolean isOnCoroutines() {
        return onCoroutines;
    }

    public static boolean isInitDInfo() {
        return initDInfo;
    }

    public static ConfigStore getSessionStore() {
        return sessionStore;
    }

    public static AbstractNetClient getNetClient() {
        return netClient;
    }

    /**
     * These static accessors take an instance so the inner task classes can reach private instance
     * state through the class.
     */
    public static boolean isUsingCustomUrl(TokenClient tokenClient) {
        return tokenClient.useCustomUrl;
    }

    public static String getAppId(TokenClient tokenClient) {
        return tokenClient.appId;
    }

    public static int getNetTimeout(TokenClient tokenClient) {
        return tokenClient.netTimeout;
    }

    /**
     * Work unit behind all three token methods. It optionally refreshes status, then requests a
     * token, and returns null if requestToken returned null or threw.
     */
    public class TokenTask implements Callable<TokenResult> {

        private final boolean prefetch;
        private final String deviceId;

        public TokenTask(boolean prefetch, String deviceId) {
            this.prefetch = prefetch;
            this.deviceId = deviceId;
        }

        @Override
        public TokenResult call() {
            TokenResult result = null;

            try {
                // A failed or throwing status refresh is ignored, so the token request still runs.
                if (prefetch) {
                    try {
                        TokenClient.fetchStatusOf(TokenClient.this, 3000);
                    } catch (Exception e) {
                    }
                }

                // The device id read by the caller becomes the data payload that signParams signs.
                result = TokenClient.requestTokenOf(TokenClient.this, deviceId);
            } catch (Exception e) {
            }

            return result;
        }
    }

    /**
     * Bound to the main looper when the class loads; getTokenAsync uses it to deliver callbacks on
     * the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Private; getInstance creates the single instance. A null context leaves every dependency
     * unloaded, which init then loads later.
     */
    private TokenClient(Context context) {
        TokenClient.requestSeq = 0;
        if (context == null) {
            return;
        }
        initDependencies(context);
    }

    /**
     * Double-checked creation under the class lock. The context matters only for the first call;
     * later calls return the existing instance unchanged.
     */
    public static TokenClient getInstance(Context context) {
        if (single == null) {
            synchronized (TokenClient.class) {
                if (single == null) {
                    single = new TokenClient(context);
                }
            }
        }
        return single;
    }

    /**
     * Each dependency is loaded only if still null, so repeat calls do no work. getSafeString
     * seeds activeSession only when the store is first created.
     */
    private void initDependencies(Context context) {
        if (signerLoader == null) {
            signerLoader = SignerLoader.getInstance(context);
        }

        if (signerLoader != null && nativeSigner == null) {
            nativeSigner = signerLoader.getSigner();
        }

        if (sensorCollector == null) {
            sensorCollector = SensorCollector.getInstance(context);
        }

        if (sessionStore == null) {
            sessionStore = new ConfigStore(context);
            activeSession = sessionStore.getSafeString();
        }
    }

    /**
     * Returns the counter's current value and then increments it. Each signing call takes a new
     * number, so a re-signed retry never reuses one.
     */
    private short nextRequestId() {
        if (TokenClient.requestSeq >= 65535) {
            TokenClient.requestSeq = 0;
        }
        return TokenClient.requestSeq++;
    }

    /**
     * The first device id read is kept in a static field and reused by later calls.
     */
    private String getCachedDeviceId() {
        if (deviceId == null) {
            deviceId = DeviceUtils.getDeviceId();
        }
        return deviceId;
    }

    /**
     * Refreshes ConfigStore through a signed POST and returns 200 on success, or 0 on any failure,
     * non-200 status, missing signer or exception.
     */
    private int fetchStatus(int timeout) {
        try {
            // An empty result, for example when no nativeSigner is loaded, ends the refresh before
            // any network call.
            String params = signRequest(httpEmptyUrl);
            if (TextUtils.isEmpty(params)) {
                return 0;
            }

            int status = 0;
            boolean customUrl = useCustomUrl;

            String apiBase = StringDecoder._se_v1(httpEmptyUrl).intern();

            // configured URL first if set; fallback is used when the first request gets no response
            String host = null;
            String fallback = null;
            // In custom mode both attempts go to the same URL. Otherwise getStringM is tried first
            // with a decoded constant as fallback. An empty getStringM keeps the decoded apiBase
            // and moves the fallback to another decoded constant.
            if (customUrl) {
                host = TokenApi.getBaseUrl() + StringDecoder._se_v1(httpEmptyUrl).intern();
                fallback = host;
            } else {
                host = sessionStore.getStringM();
                fallback = apiBase;
            }
            if (!host.isEmpty()) {
                apiBase = host;
            } else {
                fallback = StringDecoder._se_v1(httpEmptyUrl).intern();
            }
            // The first attempt uses the caller's timeout: 3000 ms from TokenTask or 10000 ms from
            // WarmupThread. Retries use netTimeout, or 3000 ms when it is still 0.
            JSONObject json = TokenApi.post(apiBase, params, timeout);
            int netTimeout = 0;
            if (TokenClient.this.netTimeout == 0) {
                netTimeout = 3000;
            } else netTimeout = TokenClient.this.netTimeout;
            if (json != null) {
                status = sessionStore.handleResponse(json);
                if (status != 200) {
                    // Status 420 triggers one retry to the same URL with a freshly signed request,
                    // so the retry gets a new sequence number and timestamp.
                    if (status == 420) {
                        json = TokenApi.post(apiBase, signRequest(httpEmptyUrl), netTimeout);
                        if (json == null) {
                            return 0;
                        }

                        status = sessionStore.handleResponse(json);
                        if (status != 200) {
                            return 0;
                        }
                    } else {
                        return 0;
                    }
                }
            } else {
                // A null response, for example no reply, is retried once against the fallback URL
                // with newly signed params.
                params = signRequest(httpEmptyUrl);
                if (params == null) {
                    return 0;
                }

                json = TokenApi.post(fallback, params, netTimeout);
                if (json == null) {
                    return 0;
                }
                status = sessionStore.handleResponse(json);
                if (status != 200) {
                    return 0;
                }
            }
            // Reached only after handleResponse returned 200, so the schedule moves only on
            // success.
            advanceSchedule();
            return status;
        } catch (Exception ignored) {
        }
        return 0;
    }

    /**
     * Moves refreshTimestamp forward by interval × 5 / 6000 using long math. For example, an
     * interval of 60000 gives 60000 × 5 / 6000 = 50, so 1000 becomes 1050. The new value is also
     * passed to saveLongValue.
     */
    private void advanceSchedule() {
        long next = sessionStore.refreshTimestamp() + sessionStore.getIntervalMillis() * 5L / 6000L;
        sessionStore.putTimestamp(next);
        sessionStore.saveLongValue(sessionStore.refreshTimestamp());
    }

    /**
     * Asks the server for a token and returns the status and message from the last response
     * handled. It returns null only when signing produced nothing; network failures give status 0
     * with the default message.
     */
    private TokenResult requestToken(String dataPayload) {
        int status = 0;
        String message = httpEmptyUrl;
        JSONObject json = null;

        try {
            // A null or empty signature means no nativeSigner, so no request is sent.
            String params = signParams(dataPayload);
            if (params == null) {
                return null;
            }
            if (params.isEmpty()) {
                return null;
            }

            boolean customUrl = useCustomUrl;
            String apiBase = StringDecoder._se_v1(httpEmptyUrl).intern();
            String host = null;
            String fallback = null;
            if (customUrl) {
                host = TokenApi.getBaseUrl() + StringDecoder._se_v1(httpEmptyUrl).intern();
                fallback = host;
            } else {
                host = sessionStore.getStringK();
                fallback = apiBase;
            }
            if (!host.isEmpty()) {
                apiBase = host;
            } else {
                fallback = StringDecoder._se_v1(httpEmptyUrl).intern();
            }

            // Uses netTimeout as normalized by the calling token method.
            json = TokenApi.post(apiBase, params, TokenClient.this.netTimeout);
            String messageKey = StringDecoder._se_v1(httpEmptyUrl).intern();
            if (json != null) {
                status = sessionStore.handleResponse(json);
                message = json.optString(messageKey);
                // Any status other than 420, including 200, is returned at once. Only 420 leads to
                // a re-signed retry to the same URL.
                if (status != 420) {
                    return new TokenResult(status, message);
                }

                json = TokenApi.post(apiBase, signParams(dataPayload), TokenClient.this.netTimeout);
                if (json == null) {
                    return new TokenResult(status, message);
                }
            } else {
                // With no first response, one attempt goes to the fallback URL. If that also
                // fails, status stays 0.
                json = TokenApi.post(fallback, signParams(dataPayload), TokenClient.this.netTimeout);
                if (json == null) {
                    return new TokenResult(status, message);
                }
            }
            // The retry's status and message replace those of the first response.
            status = sessionStore.handleResponse(json);
            message = json.optString(messageKey);
        } catch (Exception e) {
        }
        return new TokenResult(status, message);
    }

    /**
     * Returns true only when ConfigStore reports active and some stored value is empty or the
     * timing is stale. Any exception counts as no refresh needed.
     */
    private boolean needsRefresh() {
        try {
            long nextRefresh = sessionStore.getLongG();
            long elapsed = nextRefresh - sessionStore.refreshTimestamp();
            boolean sessionEmpty = sessionStore.getStringT().equals(httpEmptyUrl);
            boolean tokenEmpty = sessionStore.getCachedString().equals(httpEmptyUrl);
            boolean divisorEmpty = sessionStore.getStringC().equals(httpEmptyUrl);
            long lastRefresh = sessionStore.getLongH();

            // Stale when getLongG is before refreshTimestamp, within 300 of it, or when getLongH
            // is after it. For example, refreshTimestamp 1000 with getLongG 1200 gives 200, below
            // 300, so stale; with getLongG 2000 and getLongH 900 it is fresh.
            boolean timeExpired = nextRefresh >= sessionStore.refreshTimestamp() ? (elapsed < 300 || lastRefresh > sessionStore.refreshTimestamp()) : true;

            if (sessionEmpty || tokenEmpty || timeExpired || divisorEmpty) {
                return sessionStore.isActive();
            }
            return false;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Builds the field array for the token request and has the native signer sign it. It returns
     * the empty default when no signer is loaded, and turns any exception into SecException 699.
     */
    private String signParams(String dataPayload) throws SecException {
        String timestamp = Long.toString(sessionStore.getElapsedSeconds());
        short seq = nextRequestId();
        String deviceId = DeviceUtils.getDeviceInfo();
        String cachedToken = sessionStore.getCachedString();
        String platformFlag = String.valueOf(trackSensor);

        String sensorData = httpEmptyUrl;
        try {

            if (trackSensor) {
                // Sensor data is read only while collection is on; otherwise the field stays
                // empty.
                sensorData = sensorCollector.getSensorData();
            }

            if (nativeSigner != null) {
                activeSession = sessionStore.getSafeString();

                String[] kvs = new String[] {
                        StringDecoder._se_v1(httpEmptyUrl).intern(),
                        StringDecoder._se_v1(httpEmptyUrl).intern(),
                        httpEmptyUrl,
                        activeSession,
                        Short.toString(seq),
                        timestamp,
                        deviceId,
                        dataPayload,
                        cachedToken,
                        appId,
                        session,
                        platformFlag,
                        sensorData
                };
                // The class lock serializes native signing across threads and instances;
                // signRequest takes the same lock.
                synchronized (TokenClient.class) {
                    return nativeSigner.signParams(kvs);
                }
            }
            return httpEmptyUrl;

        } catch (Exception e) {
            throw new SecException(699);
        }
    }

    /**
     * Builds the status-request array. It shares values with signParams but orders them
     * differently and adds channel and extraData; the array is passed positionally, so entries
     * must keep these slots.
     */
    private String signRequest(String dataPayload) throws SecException {
        String timestamp = Long.toString(sessionStore.getElapsedSeconds());
        short seq = nextRequestId();
        String deviceId = DeviceUtils.getDeviceInfo();
        String cachedToken = sessionStore.getCachedString();
        String platformFlag = String.valueOf(trackApp);

        try {
            if (nativeSigner != null) {
                activeSession = sessionStore.getSafeString();
                String[] kvs = new String[] {
                        StringDecoder._se_v1(httpEmptyUrl).intern(),
                        StringDecoder._se_v1(httpEmptyUrl).intern(),
                        httpEmptyUrl,
                        dataPayload,
                        deviceId,
                        timestamp,
                        Short.toString(seq),
                        activeSession,
                        cachedToken,
                        appId,
                        session,
                        channel,
                        extraData,
                        platformFlag
                };
                synchronized (TokenClient.class) {
                    return nativeSigner.signRequest(kvs);
                }
            }

            return httpEmptyUrl;

        } catch (Exception e) {
            throw new SecException(699);
        }
    }

    /**
     * Fills in a missing device id from DeviceUtils, then from the static cache. It asks for the
     * sign field when the cached token is empty, or when the id had to be filled in.
     */
    private String buildToken(String cachedToken, String deviceId, boolean forceRefresh) {
        boolean autoDevice = false;
        if (deviceId.isEmpty()) {
            autoDevice = true;
            deviceId =  DeviceUtils.getDeviceId();
            if (deviceId.isEmpty()) {
                deviceId = getCachedDeviceId();
            }
        }
        boolean needsRefresh = true;
        // Example: a non-empty cached token with a caller-supplied id gives needsRefresh false, so
        // the sign field is added only if forceRefresh is set.
        if (!cachedToken.isEmpty()) {
            needsRefresh = autoDevice;
        }

        return encryptPayload(cachedToken, deviceId, needsRefresh, forceRefresh);
    }

    /**
     * Hashes screen tier, cached token, device id and a decoded constant, concatenated in that
     * order, and returns the hash as hex.
     */
    private String signHash(String screenId, String cachedToken, String deviceId) {
        String raw = screenId + cachedToken + deviceId + StringDecoder._se_v1(httpEmptyUrl).intern();
        return DeviceUtils.toHex(DeviceUtils.hash(raw.getBytes()));
    }

    /**
     * Builds the token JSON with screen tier, cached token and device id, adds the hash when
     * either flag is set, and passes the JSON text to Crypto.encrypt.
     */
    private String encryptPayload(String cachedToken, String deviceId, boolean needsSign, boolean forceRefresh) {
        try {
            JSONObject json = new JSONObject();
            String screenKey = StringDecoder._se_v1(httpEmptyUrl).intern();
            json.put(screenKey, screenId);
            String tokenKey = StringDecoder._se_v1(httpEmptyUrl).intern();
            json.put(tokenKey, cachedToken);
            String deviceIdKey = StringDecoder._se_v1(httpEmptyUrl).intern();
            json.put(deviceIdKey, deviceId);

            if (needsSign || forceRefresh) {
                String signsKey = StringDecoder._se_v1(httpEmptyUrl).intern();
                json.put(signsKey, signHash(screenId + httpEmptyUrl, cachedToken, deviceId));
            }
            return Crypto.encrypt(json.toString());
        } catch (Exception e) {
            // Failures are rethrown unchecked, so token methods that call buildToken outside a try
            // pass them to their caller.
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs on a new thread so init returns without waiting for the network.
     */
    private void startInit(InitCallback initCallback) {
        new Thread(new InitRunnable(initCallback)).start();
    }

    /**
     * Waits at most 800 ms for InitTask and then reports through dispatchResult. On timeout or
     * error, result is null and success is reported while the task keeps running.
     */
    private class InitRunnable implements Runnable {
        private final InitCallback initCallback;

        public InitRunnable(InitCallback initCallback) {
            this.initCallback = initCallback;
        }

        @Override
        public void run() {
            InitTask task = new InitTask();
            FutureTask<TokenResult> future = new FutureTask<>(task);
            new Thread(future).start();

            TokenResult result = null;
            try {
                result = future.get(800, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
            }
            dispatchResult(result, initCallback);
        }
    }

    /**
     * Fetches remote config by GET and reports INVALID_PRODUCT on status 470. Every other outcome,
     * even a failed request with status 0, is reported as success and re-enables the client.
     */
    public class InitTask implements Callable<TokenResult> {

        @Override
        public TokenResult call() {
            String apiPath = StringDecoder._se_v1(httpEmptyUrl).intern();
            int status = 0;

            try {
                // The decoded path is a format string filled with the appId.
                String endpoint = String.format(apiPath, TokenClient.getAppId(TokenClient.this));
                String url;
                String defaultEndpoint;
                // In custom mode the fallback equals the first URL; otherwise both are built from
                // decoded constants plus the formatted path.
                if (TokenClient.isUsingCustomUrl(TokenClient.this)) {
                    url = TokenApi.getBaseUrl() + StringDecoder._se_v1(httpEmptyUrl).intern() + endpoint;
                    defaultEndpoint = url;
                } else {
                    url = StringDecoder._se_v1(httpEmptyUrl).intern() + endpoint;
                    defaultEndpoint = StringDecoder._se_v1(httpEmptyUrl).intern() + endpoint;
                }

                // Both attempts use a fixed 3000 ms timeout. A status of 420 leads to one repeat
                // to the same URL.
                JSONObject primaryResponse = TokenApi.get(url, 3000);
                String messageKey = StringDecoder._se_v1(httpEmptyUrl).intern();

                if (primaryResponse != null) {
                    status = TokenClient.getSessionStore().parseConfig(primaryResponse);
                    primaryResponse.optString(messageKey);
                    if (status == 420) {
                        JSONObject retryResponse = TokenApi.get(url, 3000);
                        if (retryResponse != null) {
                            status = TokenClient.getSessionStore().parseConfig(retryResponse);
                            retryResponse.optString(messageKey);
                        }
                    }
                }
                else {
                    // Tried only when the first GET returned nothing.
                    JSONObject fallbackResponse = TokenApi.get(defaultEndpoint, 3000);

                    if (fallbackResponse != null) {
                        status = TokenClient.getSessionStore().parseConfig(fallbackResponse);
                        fallbackResponse.optString(messageKey);
                    }
                }

                // After config is applied, a warmup status refresh starts in the background if one
                // is due.
                if (TokenClient.isInitDInfo() && TokenClient.needsRefreshOf(TokenClient.this)) {
                    scheduleWarmupOf(TokenClient.this);
                }

            } catch (Exception e) {

            }

            // 470 is the only status that disables the client and clears initialized, so init can
            // be called again.
            if (status == 470) {
                TokenClient.setEnabled(TokenClient.this, false);
                TokenClient.setInitialized(false);
                return new TokenResult(
                        DeviceUtils.CODE_INVALID_PRODUCT,
                        DeviceUtils.MSG_INVALID_PRODUCT
                );
            } else {
                TokenClient.setEnabled(TokenClient.this, true);
                return new TokenResult(
                        DeviceUtils.CODE_SUCCESS,
                        DeviceUtils.MSG_SUCCESS
                );
            }
        }
    }

    /**
     * A separate thread, so the refresh never delays init or the config task.
     */
    private void startWarmup() {
        new WarmupThread().start();
    }

    public class WarmupThread extends Thread {
        @Override
        public void run() {
            try {
                // Uses the longer 10000 ms first-attempt timeout, and exceptions are dropped.
                TokenClient.fetchStatusOf(TokenClient.this, 10000);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Unlike the other token methods, this can return a cached token, and in sync mode it returns
     * before the request finishes. The callback runs on the calling thread or on a new thread,
     * never posted to the main looper.
     */
    public void getToken(int timeout, GetTokenCallback getCallback) {
        if (getCallback == null) {
            throw new IllegalArgumentException();
        }

        if (!this.enabled) {
            getCallback.onResult(DeviceUtils.CODE_NOT_INIT, DeviceUtils.MSG_NOT_INIT, httpEmptyUrl);
            return;
        }

        if (sessionStore == null) {
            getCallback.onResult(DeviceUtils.CODE_NOT_INIT, DeviceUtils.MSG_NOT_INIT, httpEmptyUrl);
            return;
        }

        final String deviceId = DeviceUtils.getDeviceId();
        boolean useCache = false;
        long nextRefresh = 0;
        long netWaitTimeBefore = 50;
        boolean syncMode = true;
        boolean useFallback = false;
        TokenResult result = null;
        try {
            // When the flag is off, the cache is neither read nor written.
            useCache = sessionStore.isFlagSet();
            if (useCache) {
                nextRefresh = sessionStore.getLongQ();
                // Keep time is capped at one day; for example, 172,800,000 becomes 86,400,000.
                if (nextRefresh > aDay) {
                    nextRefresh = aDay;
                }
                // Hit example: stored at 1,000,000 ms with a keep time of 600,000 expires at
                // 1,600,000, so a call at 1,500,000 returns it. A hit skips timeout normalization
                // and starts no request.
                if(nextRefresh>0&&cachedTokens.size()==1){
                    CachedToken cache = cachedTokens.get(0);
                    if(cache!=null&&System.currentTimeMillis()-cache.getExpireAt()<0&&!TextUtils.isEmpty(cache.getToken())){
                        getCallback.onResult(DeviceUtils.CODE_SUCCESS, DeviceUtils.MSG_SUCCESS, cache.getToken());
                        return;
                    }
                }
            }

            // Same timeout rules as getTokenSync, applied only after a cache miss.
            long timeoutLimit = sessionStore.getLongR();
            if (timeout == 9876) {
                if (timeoutLimit <= 0) {
                    TokenClient.this.netTimeout = 3000;
                } else TokenClient.this.netTimeout = (int)timeoutLimit;
            } else {
                if (timeout >= 100) {
                    timeout = Math.min(timeout, 10000);
                } else timeout = (int)timeoutLimit;
                TokenClient.this.netTimeout = timeout;
            }

            // If anything above throws first, syncMode keeps its default true and the 50 ms delay.
            syncMode = sessionStore.isEnabled();
            final FutureTask<TokenResult> future = new FutureTask<>(
                    new TokenTask(
                            needsRefresh(), deviceId));
            new Thread(future).start();

            // in sync mode the request is left running and the callback only waits a short delay
            if (syncMode) {
                // The stored delay is clamped to 0–1000 ms; for example, 2500 becomes 1000 and -5
                // becomes 0.
                netWaitTimeBefore = sessionStore.getCachedInterval();
                if (netWaitTimeBefore > 1000) {
                    netWaitTimeBefore = 1000;
                } else if (netWaitTimeBefore < 0) {
                    netWaitTimeBefore = 0;
                }
            } else {
                // Non-sync mode blocks the calling thread for up to netTimeout ms waiting for the
                // request.
                try {
                    result = future.get(TokenClient.this.netTimeout,
                            TimeUnit.MILLISECONDS);
                } catch (TimeoutException ex) {
                    useFallback = true;
                }
            }
        } catch (Exception ignored) {
        }
        // Only non-sync mode forces the sign field on failure. Sync mode never waits for a result,
        // so useFallback stays false.
        if (!syncMode && (result == null || result.getCode() != 200)) {
            useFallback = true;
        }
        // In sync mode this reads the cached token before the request has finished.
        final String token = buildToken(sessionStore.getCachedString(), deviceId, useFallback);

        // An empty token leaves the cache unchanged; a non-empty one replaces any entry, so the
        // list holds one item.
        if (useCache && nextRefresh > 0) {
            if(!TextUtils.isEmpty(token)){
                if(cachedTokens.size()>0){
                    cachedTokens.clear();
                }
                CachedToken cache = new CachedToken();
                cache.setExpireAt(System.currentTimeMillis() + nextRefresh);
                cache.setToken(token);
                cachedTokens.add(cache);
            }
        }

        // Non-sync mode reports at once on the calling thread after its wait.
        if (!syncMode) {
            getCallback.onResult(DeviceUtils.CODE_SUCCESS, DeviceUtils.MSG_SUCCESS, token);
            return;
        }

        // On the main thread the delay moves to a new thread so the main thread never sleeps; the
        // callback then runs on that thread.
        if (DeviceUtils.isMainThread()) {
            final long delayMs = netWaitTimeBefore;
            final GetTokenCallback callback = getCallback;
            final String finalToken = token;
            new Thread(new DelayedCallback(delayMs, callback, finalToken)).start();
        } else {
            if (netWaitTimeBefore > 0) {
                try {
                    Thread.sleep(netWaitTimeBefore);
                } catch (InterruptedException e) {
                }
            }
            getCallback.onResult(DeviceUtils.CODE_SUCCESS, DeviceUtils.MSG_SUCCESS, token);
        }
    }

    /**
     * Sleeps the given delay and then delivers a prepared token. An interrupt cuts the wait short,
     * but the callback still runs.
     */
    private class DelayedCallback implements Runnable {
        private final long netWaitTimeBefore;
        private final GetTokenCallback getCallback;
        private final String token;

        public DelayedCallback(long netWaitTimeBefore, GetTokenCallback getCallback, String token) {
            this.netWaitTimeBefore = netWaitTimeBefore;
            this.getCallback = getCallback;
            this.token = token;
        }

        @Override
        public void run() {
            if (this.netWaitTimeBefore > 0) {
                try {
                    Thread.sleep(this.netWaitTimeBefore);
                } catch (InterruptedException ignored) {
                }
            }
            getCallback.onResult(
                    DeviceUtils.CODE_SUCCESS,
                    DeviceUtils.MSG_SUCCESS,
                    this.token);
        }
    }

    /**
     * Static wrappers give the inner task classes access to private instance methods.
     */
    public static boolean needsRefreshOf(TokenClient tokenClient) {
        return tokenClient.needsRefresh();
    }

    public static String buildTokenOf(TokenClient tokenClient, String cachedToken, String deviceId, boolean forceRefresh) {
        return tokenClient.buildToken(cachedToken, deviceId, forceRefresh);
    }
    public static int fetchStatusOf(TokenClient tokenClient, int timeout) {
        return tokenClient.fetchStatus(timeout);
    }

    public static TokenResult requestTokenOf(TokenClient tokenClient, String dataPayload) {
        return tokenClient.requestToken(dataPayload);
    }

    public static void scheduleWarmupOf(TokenClient tokenClient) {
        tokenClient.startWarmup();
    }

    public static void dispatchResultOf(TokenClient tokenClient, TokenResult result, InitCallback initCallback) {
        tokenClient.dispatchResult(result, initCallback);
    }

    /**
     * Static setters let InitTask change the flags when it reads config status.
     */
    public static boolean setEnabled(TokenClient tokenClient, boolean enabled) {
        return tokenClient.enabled = enabled;
    }

    public static boolean setInitialized(boolean initialized) {
        return TokenClient.initialized = initialized;
    }

    /**
     * Masks screenLayout with 15, which is SCREENLAYOUT_SIZE_MASK; values 3 and above (LARGE,
     * XLARGE) give 8, anything else gives 5.
     */
    public static int screenTierOf(Context context) {
        if ((context.getResources().getConfiguration().screenLayout & 15) >= 3) {
            return 8;
        }
        return 5;
    }

    /**
     * A null result or an empty message is reported as success. Only a result with a message, such
     * as INVALID_PRODUCT from InitTask, forwards its own code.
     */
    private void dispatchResult(TokenResult result, InitCallback initCallback) {
        if (result == null) {
            if (initCallback != null) {
                initCallback.onResult(
                        DeviceUtils.CODE_SUCCESS,
                        DeviceUtils.MSG_SUCCESS
                );
            }
        } else if (!TextUtils.isEmpty(result.getMessage())) {
            if (initCallback != null) {
                initCallback.onResult(
                        result.getCode(),
                        result.getMessage()
                );
            }
        } else if (initCallback != null) {
            initCallback.onResult(
                    DeviceUtils.CODE_SUCCESS,
                    DeviceUtils.MSG_SUCCESS
            );
        }
    }

    public static TokenResult fetchTokenSyncOf(TokenClient tokenClient) {
        return tokenClient.fetchTokenWithTimeout();
    }

    /**
     * Runs InitTask on its own thread and returns null if it has not finished within 800 ms; the
     * task keeps running after that.
     */
    private TokenResult fetchTokenWithTimeout() {
        TokenResult result = null;
        InitTask task = new InitTask();
        FutureTask<TokenResult> future = new FutureTask<>(task);
        new Thread(future).start();

        try {
            result = future.get(800, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
        }
        return result;
    }

}
