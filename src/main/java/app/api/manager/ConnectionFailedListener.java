package app.api.manager;

/** A failure listener handed to a client builder. */
public interface ConnectionFailedListener extends Loader {}
