package app.api.manager;

import app.connect.TelemetryEvent;

/** A telemetry event on its way to the handler thread, with how it is to be batched. */
public final class TelemetryRequest {
  public final TelemetryEvent event;
  public final int batchId;
  public final long intervalMillis;
  public final int batchSize;

  public TelemetryRequest(TelemetryEvent event, int batchId, long intervalMillis, int batchSize) {
    this.event = event;
    this.batchId = batchId;
    this.intervalMillis = intervalMillis;
    this.batchSize = batchSize;
  }
}
