package app.api.manager;

import android.os.RemoteException;

import api.client.Api;
import app.connect.Preconditions;
import app.keys.VersionedKey;
import app.tasks.TaskCompletionSource;

import apkmanager.stringen.v1.StringDecoder;

/** Base class for calls that are executed on a client to complete a task. */
public abstract class TaskApiCall {

  public final VersionedKey[] features;
  public final boolean autoResolve;
  public final int requestCode;

  public TaskApiCall(VersionedKey[] features, boolean autoResolve, int requestCode) {
    this.features = features;
    this.autoResolve = (features != null && autoResolve);
    this.requestCode = requestCode;
  }

  /**
   * Creates a new {@code TaskApiCallBuilder}.
   *
   * @return new {@code TaskApiCallBuilder}
   */
  public static TaskApiCallBuilder newBuilder() {
    return new TaskApiCallBuilder(null);
  }

  /**
   * Executes the wrapped call on a given {@code client}.
   *
   * @param client the client to run the call on
   * @param taskCompletionSource the task source to complete
   */
  public abstract void doExecute(Api.AnyClient client, TaskCompletionSource taskCompletionSource)
      throws RemoteException;

  public boolean isAutoResolve() {
    return autoResolve;
  }

  public final int getRequestCode() {
    return requestCode;
  }

  public final VersionedKey[] getFeatures() {
    return features;
  }

  /** Builder for constructing a {@link TaskApiCall}. */
  public static class TaskApiCallBuilder {
    public RemoteCall method;
    public VersionedKey[] features;
    public boolean autoResolve;
    public int requestCode;

    public TaskApiCallBuilder(TaskApiCallBuilderTag unused) {
      this.autoResolve = true;
      this.requestCode = 0;
    }

    public static RemoteCall getMethod(TaskApiCallBuilder builder) {
      return builder.method;
    }

    /**
     * Sets the method to be executed.
     *
     * @param method a {@link RemoteCall} representing the method to call.
     * @return this builder for chaining.
     */
    public TaskApiCallBuilder setMethod(
        RemoteCall method) {
      this.method = method;
      return this;
    }

    /**
     * Sets the automatic resolution flag.
     *
     * @param autoResolve - autoResolve the flag.
     * @return this Builder for chaining.
     */
    public TaskApiCallBuilder setAutoResolve(boolean autoResolve) {
      this.autoResolve = autoResolve;
      return this;
    }

    /**
     * Sets the {@link VersionedKey}s of all the features being called.
     *
     * @param featureList - the list of {@link VersionedKey}s of the features being called.
     * @return this Builder for chaining.
     */
    public TaskApiCallBuilder setFeatures(VersionedKey... featureList) {
      this.features = featureList;
      return this;
    }

    /**
     * Sets the request code to be used when registering.
     *
     * @param requestCode - the request code value.
     * @return this Builder for chaining
     */
    public TaskApiCallBuilder setRequestCode(int requestCode) {
      this.requestCode = requestCode;
      return this;
    }

    /**
     * Builds a new {@link TaskApiCall}.
     *
     * @return the built {@link TaskApiCall}.
     */
    public TaskApiCall build() {
      Preconditions.checkArgumentMessage(
          (method != null), StringDecoder._se_v1("").intern());
      return new ConnectionListenerProxy(this, features, autoResolve, requestCode);
    }
  }
}
