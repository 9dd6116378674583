package app.api.manager;

import api.client.GoogleApi;

/** A call on its way to the handler thread, with the connection generation it was made in. */
public final class TimedRequest {
  public final ResultCallback callback;
  public final int requestId;
  public final GoogleApi client;

  public TimedRequest(ResultCallback callback, int requestId, GoogleApi client) {
    this.callback = callback;
    this.requestId = requestId;
    this.client = client;
  }
}
