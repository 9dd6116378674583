package api.client;

import apkmanager.stringen.v1.StringDecoder;

import com.google.android.gms.common.api.Status;

/** The exception a call's task fails with: carries the call's status. */
public class StatusException extends Exception {
  public final Status status;

  public StatusException(Status status) {
    super(status.getStatusCode() + StringDecoder._se_v1("").intern() + status.getStatusMessage());
    this.status = status;
  }
}
