package app.connect;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import apkmanager.stringen.v1.StringDecoder;

/**
 * Service connection that hands the bound binder to a {@link RemoteServiceClient}.
 */
public final class ClientServiceConnection implements ServiceConnection {
  public final RemoteServiceClient client;
  public final int connectionId;

  public ClientServiceConnection(RemoteServiceClient client, int connectionId) {
    this.client = client;
    this.connectionId = connectionId;
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder subService) {
    if (subService == null) {
      // The subService is null so short-circuit.
      RemoteServiceClient.scheduleStateCheck(client, 16);
      return;
    }
    synchronized (RemoteServiceClient.getServiceLock(client)) {
      // Use a local interface if the binder has one, else wrap the binder in a proxy.
      IInterface iInterface =
          subService.queryLocalInterface(StringDecoder._se_v1("").intern());
      if (iInterface != null && iInterface instanceof ServiceInterface) {
        RemoteServiceClient.setRemoteService(client, (ServiceInterface) iInterface);
      } else {
        RemoteServiceClient.setRemoteService(client, new RequestServiceProxy(subService));
      }
    }
    client.postErrorMessage(0, null, connectionId);
  }

  @Override
  public final void onServiceDisconnected(ComponentName name) {
    synchronized (RemoteServiceClient.getServiceLock(client)) {
      RemoteServiceClient.setRemoteService(client, null);
    }
    client.handler.sendMessage(
        client.handler.obtainMessage(
            6, connectionId, 1));
  }
}
