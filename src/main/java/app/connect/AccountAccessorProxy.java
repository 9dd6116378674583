package app.connect;

import android.accounts.Account;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import apkmanager.stringen.v1.StringDecoder;
import app.internal.BaseProxy;
import app.internal.ParcelCompat;

public final class AccountAccessorProxy extends BaseProxy implements IAccountAccessor {

    public AccountAccessorProxy(IBinder binder) {
        super(binder, StringDecoder._se_v1("").intern());
    }

    @Override
    public final Account getAccount() throws RemoteException {
        Parcel obtain = transactAndReadException(2, obtainData());
        Account account = (Account) ParcelCompat.readParcelable(obtain, Account.CREATOR);
        obtain.recycle();
        return account;
    }
}
