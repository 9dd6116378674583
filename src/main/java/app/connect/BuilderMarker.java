package app.connect;

/** Marks the constructor of ServiceKey.Builder as reached through ServiceKey.builder(); always null. */
public final class BuilderMarker {}
