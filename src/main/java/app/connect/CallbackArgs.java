package app.connect;

/** Marks the constructor of ServiceHandlerCallback as reached through its supervisor; always null. */
public final class CallbackArgs {}
