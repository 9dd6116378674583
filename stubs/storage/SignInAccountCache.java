// Stand-in for Play services' sign-in account store (a renamed copy): keeps the account last
// signed in; none has signed in on this device.
package storage;

import android.content.Context;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class SignInAccountCache {
    private static SignInAccountCache instance;
    private GoogleSignInAccount savedAccount;

    public static synchronized SignInAccountCache getInstance(Context context) {
        if (instance == null) {
            instance = new SignInAccountCache();
        }
        return instance;
    }

    public synchronized GoogleSignInAccount getSavedAccount() {
        return savedAccount;
    }
}
