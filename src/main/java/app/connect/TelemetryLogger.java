package app.connect;

/** Takes telemetry batches for sending. */
public interface TelemetryLogger {
  void logBatch(TelemetryBatch batch);
}
