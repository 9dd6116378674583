package app.connect;

/** How the service wants telemetry batched; sent with the connection's response. */
public final class TelemetryConfig {
  public final boolean ready;
  public final int batchId;
  public final long intervalMillis;
  public final int batchSize;

  public TelemetryConfig(boolean ready, int batchId, long intervalMillis, int batchSize) {
    this.ready = ready;
    this.batchId = batchId;
    this.intervalMillis = intervalMillis;
    this.batchSize = batchSize;
  }

  public final boolean isReady() {
    return ready;
  }
}
