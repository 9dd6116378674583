/*
 * Times one API call for telemetry. create captures a start time only when the manager reports
 * itself enabled and a ready telemetry configuration exists; otherwise it returns null and no
 * listener is attached. When the call's task completes, onComplete derives a status code and
 * duration and hands a TelemetryEvent to the manager, using the batching settings of whatever
 * configuration is current at that moment.
 */
package app.api.manager;


import app.connect.TelemetryConfig;
import app.connect.TelemetryConfigManager;
import app.connect.TelemetryEvent;
import app.tasks.CompleteListener;
import app.tasks.Task;

/** Records how long a call took and how it ended, for telemetry, when its task completes. */
public final class ClientEvent implements CompleteListener {
  public final ApiManager manager;
  public final int methodKey;
  public final ApiKeyFactory apiKey;
  public final long startMillis;

  public ClientEvent(ApiManager manager, int methodKey, ApiKeyFactory apiKey, long startMillis) {
    this.manager = manager;
    this.methodKey = methodKey;
    this.apiKey = apiKey;
    this.startMillis = startMillis;
  }

  /** Null when telemetry is off: no configuration has arrived or it is not ready. */
  public static ClientEvent create(ApiManager manager, int methodKey, ApiKeyFactory apiKey) {
    if (!manager.isEnabled()) {
      return null;
    }
    TelemetryConfig config = TelemetryConfigManager.getInstance().getConfig();
    if (config == null || !config.isReady()) {
      return null;
    }
    return new ClientEvent(manager, methodKey, apiKey, System.currentTimeMillis());
  }

  @Override
  public final void onComplete(Task task) {
    // Success maps to 0, cancellation to 16 and any other failure to 100.
    int status = task.isSuccessful() ? 0 : task.isCanceled() ? 16 : 100;
    // The configuration is read again because it may be gone by completion time; the fallbacks are
    // batch id 0, interval 0 and batch size 1.
    TelemetryConfig config = TelemetryConfigManager.getInstance().getConfig();
    // Example: a call started at 1000 that completes at 1250 reports a duration of 250 ms.
    long duration = System.currentTimeMillis() - startMillis;
    manager.enqueueTelemetry(new TelemetryEvent(methodKey, status, startMillis, duration),
        config == null ? 0 : config.batchId, config == null ? 0L : config.intervalMillis,
        config == null ? 1 : config.batchSize);
  }
}
