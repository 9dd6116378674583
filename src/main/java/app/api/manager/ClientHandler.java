/*
 * Runnable that passes a sign-in response to the static
 * ClientConnectionHandler.handleSignInResponse, for the connection handler it was built with, on
 * whichever thread runs it.
 */
package app.api.manager;

import auth.signin.internal.SignInResponse;

/** Handles a sign-in response on the handler's thread. */
public final class ClientHandler implements Runnable {
  public final ClientConnectionHandler connectionHandler;
  public final SignInResponse response;

  public ClientHandler(ClientConnectionHandler connectionHandler, SignInResponse response) {
    this.connectionHandler = connectionHandler;
    this.response = response;
  }

  @Override
  public final void run() {
    ClientConnectionHandler.handleSignInResponse(connectionHandler, response);
  }
}
