package app.connect;

import android.os.IInterface;
import android.os.RemoteException;

/** The services broker: asked for the service a client wants. */
public interface ServiceInterface extends IInterface {
  void sendRequest(ServiceCallbacks callback, GetServiceRequest request) throws RemoteException;
}
