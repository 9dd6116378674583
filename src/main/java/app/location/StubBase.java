/*
 * Base for binder service objects. The constructor registers this object as the local interface
 * for its descriptor, and onTransact screens each incoming call before passing it to the
 * subclass's dispatchTransaction.
 */
package app.location;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** The service side of a binder interface: checks the interface token and hands on the call. */
public abstract class StubBase extends Binder implements IInterface {
  public StubBase(String descriptor) {
    attachInterface(this, descriptor);
  }

  @Override
  public IBinder asBinder() {
    return this;
  }

  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    // Codes above LAST_CALL_TRANSACTION are system calls that Binder handles itself; only codes it
    // leaves unhandled reach the subclass, and they get no token check.
    if (code > LAST_CALL_TRANSACTION) {
      if (super.onTransact(code, data, reply, flags)) {
        return true;
      }
    } else {
      // User calls must carry this interface's token; enforceInterface throws SecurityException
      // otherwise, before any argument is read.
      data.enforceInterface(getInterfaceDescriptor());
    }
    return dispatchTransaction(code, data, reply, flags);
  }

  public abstract boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException;
}
