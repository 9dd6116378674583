package app.api.manager;

/** Marks a constructor as reached through its builder; always passed null. */
public final class RegisterBuilderTag {}
