/*
 * Supplies the shared services that SDK tasks reach through BaseTask: app info, dispatcher,
 * executor, sync, preferences and recorder.
 */
package app.device;

import java.util.concurrent.ExecutorService;

// What the SDK's tasks share.
public interface AppEnvironment {

    AppInfo getInfo();

    RequestDispatcher getDispatcher();

    ExecutorService getExecutor();

    InitSync getSync();

    PrefStore getPrefs();

    CallRecorder getRecorder();
}
