/*
 * Static entry point for the SDK, set up in two phases under the class lock. initInternal stores
 * the application context and token and starts RequestManager once, setting initialized;
 * initWithConfig then hands the config to RequestManager.init once, setting started. The request,
 * intent, tracking and flush calls first check started through isInitialized, then return quietly,
 * return false or report NOT_INITIALIZED to the callback. setUserId and getVersion skip that
 * check.
 */
package sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.ref.WeakReference;

import listener.ParseCallback;
import listener.ResultCallback;

import model.ResponseError;

import app.device.ApiResponse;
import app.device.AppContext;
import app.device.Logger2;
import app.device.MetaDataReader;
import app.device.RequestManager;

public abstract class SdkManager
{
    /**
     * Volatile, so the unlocked reads in isInitialized see the writes made inside the synchronized
     * blocks; initialized marks the first phase and started the second.
     */
    public static volatile boolean initialized = false;
    public static volatile boolean started = false;

    public static boolean isInitialized()
    {
        // Only started is checked, so a caller that ran initInternal alone still counts as not
        // ready.
        if (!started)
        {
            if (Logger2.enabled) Logger2.error(StringDecoder._se_v1("").intern());
            return false;
        }
        return true;
    }

    public static void fetchWithCallback(ResultCallback callback, int timeoutSecs)
    {
        if (!isInitialized())
        {
            callback.onResult(null,
                    ResponseError.fromCode(ApiResponse.ErrorCode.NOT_INITIALIZED));
            return;
        }

        // A timeout under 5 seconds only logs a warning when logging is on; the request still goes
        // out with the given value.
        if (Logger2.enabled && timeoutSecs < 5)
        {
            Logger2.warn(StringDecoder._se_v1("").intern());
        }

        // The first argument is false here and true in fetchWithListener; the timeout and callback
        // are passed the same way.
        RequestManager.getInstance().request(false, timeoutSecs, callback);
    }

    public static void fetchWithListener(ResultCallback callback, int timeoutSecs)
    {
        if (!isInitialized())
        {
            ApiResponse.ErrorCode code = ApiResponse.ErrorCode.NOT_INITIALIZED;
            // Unlike the other not-ready paths, this one calls prepare on the code before turning
            // it into a ResponseError.
            code.prepare();
            callback.onResult(null,
                    ResponseError.fromCode(code));
            return;
        }

        RequestManager.getInstance().request(true, timeoutSecs, callback);
    }

    public static String getVersion()
    {
        return StringDecoder._se_v1("").intern();
    }

    public static boolean tryHandleIntent(Intent intent, ParseCallback callback)
    {
        // Returns false both when setup is incomplete and when CameraDriver rejects the intent, so
        // the caller can't tell the two apart; handleIntent reports them as separate errors.
        if (!isInitialized()) return false;

        if (CameraDriver.canHandle(intent)) {
            RequestManager.getInstance().handleIntent(intent, callback);
            return true;
        }
        return false;
    }

    public static void handleIntent(Intent intent, ParseCallback callback)
    {
        if (!isInitialized()) {
            callback.onResult(null, ResponseError.fromCode(ApiResponse.ErrorCode.NOT_INITIALIZED));
            return;
        }

        if (CameraDriver.canHandle(intent)) {
            RequestManager.getInstance().handleIntent(intent, callback);
        } else {
            callback.onResult(null,
                    ResponseError.fromCode(ApiResponse.ErrorCode.INVALID_INTENT));
        }
    }

    public static void initWithConfig(Context context, String token, SdkConfig config)
    {
        // Taken before the lock, so any time spent waiting for it is included in the start time
        // given to RequestManager.init.
        final long startTime = System.currentTimeMillis();
        WeakReference<Activity> activityRef = null;
        // Only an Activity is kept, and only weakly, so the SDK doesn't stop it from being
        // collected; other contexts pass null.
        if (context instanceof Activity)
        {
            activityRef = new WeakReference<>((Activity) context);
        }

        synchronized (SdkManager.class)
        {
            // initInternal takes the same class lock again, which Java allows because monitors are
            // reentrant.
            if (!initialized)
            {
                if (Logger2.enabled) Logger2.warn(StringDecoder._se_v1("").intern());
                initInternal(context, token);
            }

            // The config is used only by the first call that gets here; later calls with a
            // different config change nothing.
            if (!started)
            {
                RequestManager.getInstance().init(config, activityRef, startTime);
                started = true;
            }
        }
    }

    public static void initWithContext(Context context, SdkConfig config)
    {
        String token = MetaDataReader.getMetaString(context);
        // TextUtils.isEmpty treats null and "" alike, so either one stops setup before any state
        // is touched.
        if (TextUtils.isEmpty(token))
        {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }
        initWithConfig(context, token, config);
    }

    public static void initInternal(Context context, String token)
    {
        // Both checks run before anything is stored, so a rejected call leaves the SDK unchanged.
        if (context == null)
        {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }

        if (TextUtils.isEmpty(token))
        {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }

        if (Logger2.enabled)
        {
            Logger2.debug(StringDecoder._se_v1("").intern() + getVersion());
        }

        // Context and token are overwritten on every call, even after initialization; only
        // starting RequestManager is guarded. The application context is stored instead of the one
        // passed in.
        AppContext.getInstance().setContext(context.getApplicationContext());
        AppContext.getInstance().setToken(token);

        synchronized (SdkManager.class)
        {
            if (!initialized)
            {
                RequestManager.getInstance().start();
                initialized = true;
            }
        }
    }

    public static void track(String eventType, long timestamp)
    {
        if (!isInitialized())
        {
            return;
        }
        RequestManager.getInstance().track(eventType, timestamp);
    }

    public static void flush()
    {
        if (!isInitialized())
        {
            return;
        }
        // Runs RequestManager.stop, but only once both setup phases have run.
        RequestManager.getInstance().stop();
    }

    public static void setUserId(String userId)
    {
        // An empty id only logs a warning and is still stored; this method has no started check,
        // so it also works before setup.
        if (TextUtils.isEmpty(userId) && Logger2.enabled)
        {
            Logger2.warn(StringDecoder._se_v1("").intern(), new Object[0]);
        }
        AppContext.getInstance().setUserId(userId);
    }
}
