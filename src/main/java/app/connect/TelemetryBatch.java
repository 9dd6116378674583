/*
 * Groups telemetry events under a batch id; addEvent appends to the list passed in, so that list
 * must be mutable and non-null.
 */
package app.connect;

import java.util.List;

/** Telemetry events collected under one batch id. */
public final class TelemetryBatch {
  public final int id;
  public List events;

  public TelemetryBatch(int id, List events) {
    this.id = id;
    this.events = events;
  }

  public final int getId() {
    return id;
  }

  public final List getEvents() {
    return events;
  }

  public final void addEvent(TelemetryEvent event) {
    events.add(event);
  }
}
