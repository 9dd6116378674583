package auth.signin.internal;

import android.os.IInterface;
import android.os.RemoteException;

/** Receives the sign-in service's answer. */
public interface SignInCallback extends IInterface {
  void onSignInResponse(SignInResponse response) throws RemoteException;
}
