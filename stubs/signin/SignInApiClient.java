// Stand-in for Play services' sign-in client interface (a renamed copy): a client that connects
// and then signs in, answering to the given callback.
package signin;

import api.client.Api;
import auth.signin.internal.SignInCallback;

public interface SignInApiClient extends Api.Client {
    void connect();

    void signIn(SignInCallback callback);
}
