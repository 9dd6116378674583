package app.api.manager;

import app.connect.Preconditions;
import app.keys.VersionedKey;

import apkmanager.stringen.v1.StringDecoder;

/**
 * Holds the methods used to register and unregister a listener, together with an accompanying
 * Runnable.
 */
public class RegisterRequest {

  public final RegisterListenerMethod registerMethod;
  public final ByteCodec unregisterMethod;
  public final Runnable onComplete;

  /** Use {@link #newBuilder()}. */
  public RegisterRequest(
      RegisterListenerMethod registerMethod,
      ByteCodec unregisterMethod,
      Runnable onComplete,
      RegisterRequestTag unused) {
    this.registerMethod = registerMethod;
    this.unregisterMethod = unregisterMethod;
    this.onComplete = onComplete;
  }


  /**
   * Creates a new {@code RegisterRequestBuilder}.
   *
   * @return a new {@code RegisterRequestBuilder}.
   */
  public static RegisterRequestBuilder newBuilder() {
    return new RegisterRequestBuilder(null);
  }

  /** Builder for creating a {@link RegisterRequest} */
  public static class RegisterRequestBuilder {
    public RemoteCall registerMethod;
    public RemoteCall unregisterMethod;
    public Runnable onComplete;
    public ListenerHolder listenerHolder;
    public VersionedKey[] features;
    public boolean autoResolve;
    public int requestCode;

    public RegisterRequestBuilder(RegisterBuilderTag unused) {
      onComplete = DefaultOnComplete.INSTANCE;
      autoResolve = true;
    }

    public static RemoteCall getRegisterMethod(RegisterRequestBuilder builder) {
      return builder.registerMethod;
    }

    public static RemoteCall getUnregisterMethod(RegisterRequestBuilder builder) {
      return builder.unregisterMethod;
    }

    /**
     * Sets the function that is called as part of the register API call.
     *
     * @param registerMethod - a {@link RemoteCall}
     * @return this Builder for chaining
     */
    public RegisterRequestBuilder setRegisterMethod(
        RemoteCall registerMethod) {
      this.registerMethod = registerMethod;
      return this;
    }

    /**
     * Sets the function that is called as part of the unregister API call.
     *
     * @param unregisterMethod - a {@link RemoteCall}
     * @return this Builder for chaining
     */
    public RegisterRequestBuilder setUnregisterMethod(
        RemoteCall unregisterMethod) {
      this.unregisterMethod = unregisterMethod;
      return this;
    }

    /**
     * Sets the listener that is being registered.
     *
     * @param holder - a {@link ListenerHolder}.
     * @return this Builder for chaining
     */
    public RegisterRequestBuilder setListenerHolder(ListenerHolder holder) {
      this.listenerHolder = holder;
      return this;
    }

    /**
     * Sets the request code to be used when registering.
     *
     * @param requestCode - the request code value.
     * @return this Builder for chaining
     */
    public RegisterRequestBuilder setRequestCode(int requestCode) {
      this.requestCode = requestCode;
      return this;
    }

    /**
     * Builds a RegisterRequest from the parameters specified.
     *
     * @return the built RegisterRequest.
     */
    public RegisterRequest build() {
      Preconditions.checkArgumentMessage(
          (registerMethod != null), StringDecoder._se_v1("").intern());
      Preconditions.checkArgumentMessage(
          (unregisterMethod != null), StringDecoder._se_v1("").intern());
      Preconditions.checkArgumentMessage(
          (listenerHolder != null), StringDecoder._se_v1("").intern());
      ListenerHolder.ListenerKey listenerKey = Preconditions.checkNotNullMessage(listenerHolder.getKey(),
                                                                                 StringDecoder._se_v1("").intern());
      return new RegisterRequest(
          new BuilderRegisterMethod(
              this,
              listenerHolder,
              features,
              autoResolve,
              requestCode),
          new BuilderUnregisterMethod(this, listenerKey),
          onComplete,
          null);
    }
  }

}
