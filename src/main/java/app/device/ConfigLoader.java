/*
 * Runs init as a task. It posts CONFIG, turns that reply's body into a RemoteConfig mode, and only
 * on success goes on to post INSTALL. The last response is stored in the preferences: its body as
 * the default value on success, or its error plus body otherwise. InitSync is then completed so
 * that waiting requests can proceed.
 */
package app.device;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.ref.WeakReference;

// Init: fetches the server's config, then the install parameters, which it keeps in the preferences;
// then lets the waiting requests go on. A refused config marks the app key as blocked.
public class ConfigLoader extends BaseTask {

    public final WeakReference activityRef;
    public ConfigSource source;

    public ConfigLoader(AppEnvironment environment, WeakReference activityRef) {
        super(environment, null);
        this.activityRef = activityRef;
    }

    public void setSources(ConfigSource source) {
        this.source = source;
        AppContext.getInstance().config = source.config;
    }

    @Override
    public String getKey() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public ApiResponse runWithTimeout() {
        getRecorder().record(getKey());
        ApiResponse response = getDispatcher().post(RequestDispatcher.CONFIG, null);
        if (response.getError() == null) {
            int mode;
            try {
                // A body that is not a whole number, such as "abc", gives mode 0, which
                // RemoteConfig does not treat as mode 2.
                mode = Integer.parseInt(response.getBody().trim());
            } catch (NumberFormatException e) {
                mode = 0;
            }
            AppContext.getInstance().remoteConfig = new RemoteConfig(mode);
            // The INSTALL response replaces the CONFIG one, so the checks below judge INSTALL
            // whenever CONFIG succeeded.
            response = getDispatcher().post(RequestDispatcher.INSTALL, null);
        } else if (response.getError() == ApiResponse.ErrorCode.FAILED) {
            AppContext.getInstance().blocked = true;
        }
        if (response.getError() == null) {
            getPrefs().setDefaultValue(response.getBody());
        } else {
            getPrefs().setStoredValue(response.getError() + String.valueOf(response.getBody()));
        }
        // Counts the latch down whatever the outcome, so waiters in InitSync.await are released.
        // The flag is true only if the last response had no error.
        getSync().complete(response.getError() == null);
        return response;
    }
}
