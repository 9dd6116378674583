package app.location;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** The client side of a binder interface: writes calls with the interface token and sends them. */
public class ProxyBase implements IInterface {
  public final IBinder remote;
  public final String descriptor;

  public ProxyBase(IBinder remote, String descriptor) {
    this.remote = remote;
    this.descriptor = descriptor;
  }

  @Override
  public IBinder asBinder() {
    return remote;
  }

  public final Parcel obtainParcel() {
    Parcel parcel = Parcel.obtain();
    parcel.writeInterfaceToken(descriptor);
    return parcel;
  }

  /** Sends the call and returns the reply, its exception already read. */
  public final Parcel transactAndRead(int code, Parcel data) throws RemoteException {
    Parcel reply = Parcel.obtain();
    try {
      remote.transact(code, data, reply, 0);
      reply.readException();
      return reply;
    } catch (RuntimeException | RemoteException e) {
      reply.recycle();
      throw e;
    } finally {
      data.recycle();
    }
  }

  /** Sends the call; a failure of the remote side comes back as an unchecked exception. */
  public final void transact(int code, Parcel data) {
    Parcel reply = Parcel.obtain();
    try {
      remote.transact(code, data, reply, 0);
      reply.readException();
    } catch (RemoteException e) {
      throw new IllegalStateException(e);
    } finally {
      data.recycle();
      reply.recycle();
    }
  }
}
