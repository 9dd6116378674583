// Stand-in for Play services' sign-in account request (a renamed copy): the account, session id
// and saved sign-in account that a sign-in request carries.
package connect;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class AppState implements Parcelable {
    public final Account account;
    public final int sessionId;
    public final GoogleSignInAccount signInAccount;

    public AppState(Account account, int sessionId, GoogleSignInAccount signInAccount) {
        this.account = account;
        this.sessionId = sessionId;
        this.signInAccount = signInAccount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written bare in a fixed order, without the version and field tags Play
        // services writes, so createFromParcel must read them in the same order.
        dest.writeParcelable(account, flags);
        dest.writeInt(sessionId);
        dest.writeParcelable(signInAccount, flags);
    }

    public static final Creator<AppState> CREATOR = new Creator<AppState>() {
        @Override
        public AppState createFromParcel(Parcel in) {
            return new AppState(in.readParcelable(Account.class.getClassLoader()), in.readInt(),
                    in.readParcelable(GoogleSignInAccount.class.getClassLoader()));
        }

        @Override
        public AppState[] newArray(int size) {
            return new AppState[size];
        }
    };
}
