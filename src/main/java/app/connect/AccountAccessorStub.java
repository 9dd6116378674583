package app.connect;

import android.accounts.Account;
import android.os.Binder;
import android.os.RemoteException;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

/**
 * A skeleton implementation of the IAccountAccessor binder stub.
 */
public abstract class AccountAccessorStub extends IAccountAccessor.Stub {
  
  public static Account fetchAccount(IAccountAccessor accessor) {
    if (accessor != null) {
      // Query the account with the caller's identity cleared.
      long token = Binder.clearCallingIdentity();
      try {
        return accessor.getAccount();
      } catch (RemoteException ignored) {
        Log.w(StringDecoder._se_v1(
            "").intern(),
            StringDecoder._se_v1(
                "").intern());
      } finally {
        Binder.restoreCallingIdentity(token);
      }
    }
    return null;
  }
}
