package app.connect;

import android.accounts.Account;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import apkmanager.stringen.v1.StringDecoder;

import app.stub.BinderStub;

public interface IAccountAccessor extends IInterface {
    Account getAccount() throws RemoteException;

    public abstract class Stub extends BinderStub implements IAccountAccessor {
        protected Stub() {
            super(null);
        }

        public static IAccountAccessor asInterface(IBinder binder) {
            if(binder == null) {
                return null;
            }

            IInterface local = binder.queryLocalInterface(StringDecoder._se_v1("").intern());
            if((local instanceof IAccountAccessor)) {
                return ((IAccountAccessor)local);
            }

            return new AccountAccessorProxy(binder);
        }
    }
}
