package app.api.manager;

import app.keys.Status2;

/** A connection failure waiting for resolution, with the request code it belongs to. */
public final class ConnectRequest {
  public final Status2 status;
  public final int requestCode;

  public ConnectRequest(Status2 status, int requestCode) {
    this.status = status;
    this.requestCode = requestCode;
  }

  public final Status2 getStatus() {
    return status;
  }

  public final int getRequestCode() {
    return requestCode;
  }
}
