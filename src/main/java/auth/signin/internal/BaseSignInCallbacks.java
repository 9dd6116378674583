package auth.signin.internal;

/** A sign-in callback that receives its answer through a binder. */
public abstract class BaseSignInCallbacks extends SignInCallbackStub {}
