package app.connect;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Makes the telemetry logger; with no telemetry service at hand it keeps the batches it is given. */
public final class TelemetryLoggers {
  public static TelemetryLogger create(Context context) {
    return new TelemetryLogger() {
      public final List batches = new ArrayList();

      @Override
      public void logBatch(TelemetryBatch batch) {
        batches.add(batch);
      }
    };
  }
}
