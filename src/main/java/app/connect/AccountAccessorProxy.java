/*
 * Client-side binder proxy that fetches an Account from a remote object: getAccount sends
 * transaction 2 with a fresh request parcel and reads the Account from the reply through
 * Account.CREATOR.
 */
package app.connect;

import android.accounts.Account;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import apkmanager.stringen.v1.StringDecoder;
import app.location.ProxyBase;
import app.location.ParcelUtil;

public final class AccountAccessorProxy extends ProxyBase implements IAccountAccessor {

    public AccountAccessorProxy(IBinder binder) {
        super(binder, StringDecoder._se_v1("").intern());
    }

    @Override
    public final Account getAccount() throws RemoteException {
        Parcel obtain = transactAndRead(2, obtainParcel());
        Account account = (Account) ParcelUtil.readParcelable(obtain, Account.CREATOR);
        // The reply parcel is recycled only after the Account has been read out of it.
        obtain.recycle();
        return account;
    }
}
