package app.connect;

/** Marks the constructor of ServiceKey as reached through its builder; always null. */
public final class ResultListener {}
