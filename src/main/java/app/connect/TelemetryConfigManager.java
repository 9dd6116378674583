/*
 * Holds the latest TelemetryConfig for the whole process. Both accessors synchronize on the single
 * instance, so a reader sees the most recently stored configuration.
 */
package app.connect;

/** Keeps the latest telemetry configuration a connection brought. */
public final class TelemetryConfigManager {
  public static final TelemetryConfigManager instance = new TelemetryConfigManager();
  public TelemetryConfig config;

  public static TelemetryConfigManager getInstance() {
    return instance;
  }

  public final synchronized TelemetryConfig getConfig() {
    return config;
  }

  public final synchronized void setConfiguration(TelemetryConfig config) {
    this.config = config;
  }
}
