package app.api.manager;

/** A failure listener handed to a client builder. */
public interface Loader extends FailedListener {}
