package app.connect;

/** One call's telemetry: which method, how it ended, when it started and how long it took. */
public final class TelemetryEvent {
  public final int methodKey;
  public final int status;
  public final long startMillis;
  public final long durationMillis;

  public TelemetryEvent(int methodKey, int status, long startMillis, long durationMillis) {
    this.methodKey = methodKey;
    this.status = status;
    this.startMillis = startMillis;
    this.durationMillis = durationMillis;
  }
}
