/*
 * Connects a sign-in client built from the given settings and reports the outcome to the callbacks
 * passed to connect. connect drops any earlier client, builds a new one with this object as its
 * connection and failure listener, and then either connects it or, when there are no scopes, posts
 * a NoScopeRunnable instead. After connecting, onConnected requests sign-in, and onSignInResponse
 * moves the response onto the handler's thread. handleSignInResponse then reports success or
 * failure and disconnects. The client and callbacks fields are replaced on each connect call, so
 * connect must run before any listener method.
 */
package app.api.manager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import api.client.Api;
import api.client.ApiClient;
import app.connect.AccountResponse;
import app.connect.ClientSettings;
import app.connect.Preconditions;
import app.keys.Status2;
import auth.signin.internal.BaseSignInCallbacks;
import auth.signin.internal.SignInResponse;
import signin.SignInApi;
import signin.SignInApiClient;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Set;

/**
 * Connects a sign-in client built from the given settings and reports the outcome to its
 * {@link ConnectionCallbacks}.
 */
public final class ClientConnectionHandler extends BaseSignInCallbacks
    implements ApiClient.ConnectionListener, ApiClient.FailureListener {
  /**
   * The constructor always uses this builder, so every client built here comes from it.
   */
  public static final Api.AbstractClientBuilder DEFAULT_CLIENT_FACTORY =
      SignInApi.CLIENT_BUILDER;
  public final Context context;
  public final Handler handler;
  public final Api.AbstractClientBuilder clientBuilder;
  public final ClientSettings clientSettings;
  /**
   * Read once in the constructor; a null or empty set makes connect post a NoScopeRunnable instead
   * of connecting the client.
   */
  public final Set requiredScopes;
  /**
   * Null until the first connect; onConnected and handleSignInResponse dereference it without a
   * null check.
   */
  public SignInApiClient client;
  public ConnectionCallbacks connectionCallbacks;

  public ClientConnectionHandler(Context context, Handler handler, ClientSettings clientSettings) {
    this.context = context;
    this.handler = handler;
    this.clientSettings =
        Preconditions.checkNotNullMessage(
            clientSettings,StringDecoder._se_v1("").intern());
    this.requiredScopes = clientSettings.getScopes();
    this.clientBuilder = DEFAULT_CLIENT_FACTORY;
  }

  public static ConnectionCallbacks getConnectionCallbacks(ClientConnectionHandler connectionHandler) {
    return connectionHandler.connectionCallbacks;
  }

  /** Passes the sign-in outcome to the callbacks and then disconnects the client. */
  public static void handleSignInResponse(ClientConnectionHandler connectionHandler, SignInResponse signInResponse) {
    // The outer status is checked first, and the account response is only read when it succeeded.
    // For example, if the outer status succeeds but the account status fails, the account status
    // is logged and reported as a failure.
    Status2 result = signInResponse.getConnectionResult();
    if (result.isSuccess()) {
      AccountResponse accountResponse =
          (AccountResponse) Preconditions.checkNotNull(signInResponse.getAccountResponse());
      Status2 accountResult = accountResponse.getConnectionResult();
      if (!accountResult.isSuccess()) {
        String resultText = String.valueOf(accountResult);
        // The exception is never thrown; it is created only so the log entry carries a stack
        // trace.
        Exception trace = new Exception();
        Log.wtf(StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern().concat(resultText), trace);
        connectionHandler.connectionCallbacks.onFailure(accountResult);
        // The shared disconnect below is skipped by this early return, so the client must be
        // disconnected here as well.
        connectionHandler.client.disconnect();
        return;
      }
      connectionHandler.connectionCallbacks.onConnected(
          accountResponse.getAccountAccessor(), connectionHandler.requiredScopes);
    } else {
      connectionHandler.connectionCallbacks.onFailure(result);
    }
    // Reached after both success and outer failure, so each client serves a single sign-in.
    connectionHandler.client.disconnect();
  }

  /** Disconnects any previous client, then builds and starts a new one. */
  public final void connect(ConnectionCallbacks connectionCallbacks) {
    SignInApiClient client = this.client;
    if (client != null) {
      client.disconnect();
    }

    // The identity hash of this handler is stored in the settings before the client is built from
    // those same settings.
    clientSettings.setPendingId(System.identityHashCode(this));

    Api.AbstractClientBuilder builder = this.clientBuilder;
    Context context = this.context;
    Handler handler = this.handler;
    ClientSettings clientSettings = this.clientSettings;
    // This object is passed twice, as connection listener and as failure listener, so onConnected,
    // onConnectionSuspended and onConnectionFailed all arrive here.
    this.client =
        (SignInApiClient)
            builder.buildClient(context, handler.getLooper(), clientSettings, clientSettings.getClientOptions(), this, this);
    // Stored before either branch below runs, so the callbacks are already set when the posted
    // runnable or the connection results use them.
    this.connectionCallbacks = connectionCallbacks;
    Set requiredScopes = this.requiredScopes;
    if (requiredScopes == null || requiredScopes.isEmpty()) {
      this.handler.post(new NoScopeRunnable(this));
    } else {
      this.client.connect();
    }
  }

  /** Disconnects the client. */
  public final void disconnect() {
    SignInApiClient client = this.client;
    if (client != null) {
      client.disconnect();
    }
  }

  /** Passes a connection failure on to the callbacks. */
  @Override
  public final void onConnectionFailed(Status2 status) {
    connectionCallbacks.onFailure(status);
  }

  /** Requests sign-in once the client is connected. */
  @Override
  public final void onConnected(Bundle connectionHint) {
    // This object is the sign-in callback, so the response comes back through onSignInResponse.
    client.signIn(this);
  }

  @Override
  public final void onConnectionSuspended(int cause) {
    connectionCallbacks.onSuspended(cause);
  }

  /**
   * Handles the sign-in response on the handler's thread.
   *
   * @param signInResponse the response from the sign-in client.
   */
  @Override
  public final void onSignInResponse(SignInResponse signInResponse) {
    // The ClientHandler is posted rather than run directly, so the response is handled on the
    // handler's thread instead of the caller's.
    handler.post(new ClientHandler(this, signInResponse));
  }

}
