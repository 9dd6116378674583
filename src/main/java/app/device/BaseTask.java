/*
 * Subclasses define getKey and runWithTimeout. execute submits runWithTimeout to the environment's
 * executor and hands the ApiResponse to the listener on that executor's thread. The getters only
 * forward to the AppEnvironment given at construction.
 */
package app.device;

import java.util.concurrent.ExecutorService;

// An SDK request run on the shared executor; its response goes to the listener.
public abstract class BaseTask {

    public final AppEnvironment environment;
    public final RequestListener2 listener;

    public BaseTask(AppEnvironment environment, RequestListener2 listener) {
        this.environment = environment;
        this.listener = listener;
    }

    public abstract String getKey();

    public abstract ApiResponse runWithTimeout();

    public ExecutorService getExecutor() {
        return environment.getExecutor();
    }

    public InitSync getSync() {
        return environment.getSync();
    }

    public PrefStore getPrefs() {
        return environment.getPrefs();
    }

    public CallRecorder getRecorder() {
        return environment.getRecorder();
    }

    public RequestDispatcher getDispatcher() {
        return environment.getDispatcher();
    }

    public void execute() {
        getExecutor().execute(() -> {
            ApiResponse response = runWithTimeout();
            // A null listener is allowed: the request still runs and its response is dropped.
            if (listener != null) {
                listener.onResponse(response);
            }
        });
    }
}
