/*
 * Binder interface for fetching an Account. Its Stub's asInterface returns the in-process
 * implementation when the binder has one and otherwise wraps the binder in AccountAccessorProxy.
 */
package app.connect;

import android.accounts.Account;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import apkmanager.stringen.v1.StringDecoder;

import app.location.StubBase;

public interface IAccountAccessor extends IInterface {
    Account getAccount() throws RemoteException;

    public abstract class Stub extends StubBase implements IAccountAccessor {
        protected Stub() {
            super(null);
        }

        public static IAccountAccessor asInterface(IBinder binder) {
            if(binder == null) {
                return null;
            }

            // queryLocalInterface returns an object only when a local implementation is registered
            // under the descriptor; otherwise calls go through the proxy.
            IInterface local = binder.queryLocalInterface(StringDecoder._se_v1("").intern());
            if((local instanceof IAccountAccessor)) {
                return ((IAccountAccessor)local);
            }

            return new AccountAccessorProxy(binder);
        }
    }
}
