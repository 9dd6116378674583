/*
 * Carries an account binder and a Status2 outcome across a parcel, and turns the binder into an
 * account accessor interface only when asked. writeToParcel and CREATOR must keep the same field
 * order: the binder first, then the status.
 */
package app.connect;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import app.keys.Status2;

/** The account part of a sign-in answer: its outcome and the binder that gives the account. */
public final class AccountResponse implements Parcelable {
  public final IBinder accountAccessor;
  public final Status2 connectionResult;

  public AccountResponse(IBinder accountAccessor, Status2 connectionResult) {
    this.accountAccessor = accountAccessor;
    this.connectionResult = connectionResult;
  }

  public final IAccountAccessor getAccountAccessor() {
    // A null binder gives null rather than a proxy; otherwise asInterface wraps it, returning the
    // local implementation when the binder lives in this process.
    return accountAccessor == null ? null : IAccountAccessor.Stub.asInterface(accountAccessor);
  }

  public final Status2 getConnectionResult() {
    return connectionResult;
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    dest.writeStrongBinder(accountAccessor);
    dest.writeParcelable(connectionResult, flags);
  }

  public static final Parcelable.Creator<AccountResponse> CREATOR = new Parcelable.Creator<AccountResponse>() {
    @Override
    public AccountResponse createFromParcel(Parcel in) {
      // Reads in the order writeToParcel wrote: the binder, then the Status2 using its own class
      // loader.
      return new AccountResponse(in.readStrongBinder(), in.readParcelable(Status2.class.getClassLoader()));
    }

    @Override
    public AccountResponse[] newArray(int size) {
      return new AccountResponse[size];
    }
  };
}
