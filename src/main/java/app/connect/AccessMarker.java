package app.connect;

/** Marks the constructor of ObjectHelper.ToStringHelper as reached through toStringHelper(). */
public final class AccessMarker {}
