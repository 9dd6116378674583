package app.connect;

import app.keys.Status2;

/** Reports a failed bind: the client's listener gets the error code as its connection result. */
public final class ErrorTask extends StatusTask {
  public ErrorTask(RemoteServiceClient client, int errorCode, android.os.Bundle extras) {
    super(client, errorCode, extras);
  }

  @Override
  public final void setResult(Status2 status) {
    client.connectionCallbackListener.onResult(status);
    client.recordResult(status);
  }

  @Override
  public final boolean isReady() {
    client.connectionCallbackListener.onResult(Status2.SUCCESS);
    return true;
  }
}
