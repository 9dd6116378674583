package app.connect;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

/**
 * Item for managing a pending callback. Manages its own lifecycle.
 */
public abstract class PendingCallback {
  public final RemoteServiceClient client;
  public Object result;
  public boolean done;

  public PendingCallback(RemoteServiceClient client, Object model) {
    this.client = client;
    result = model;
    done = false;
  }

  /**
   * Called with the stored result when it is delivered.
   *
   * @param result the stored result
   */
  public abstract void onResult(Object result);

  /**
   * Called when the callback is dropped without delivering its result.
   */
  public abstract void onCancel();

  /**
   * Deliver the result after releasing the mutex.
   */
  public final void deliver() {
    Object temp;
    synchronized (this) {
      temp = result;
      if (done) {
        Log.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + toString() +StringDecoder._se_v1("").intern());
      }
    }
    if (temp != null) {
      onResult(temp);
    } else {
      onCancel();
    }
    synchronized (this) {
      done = true;
    }

    release();
  }

  public final void clearResult() {
    synchronized (this) {
      result = null;
    }
  }

  public final void release() {
    clearResult();
    synchronized (RemoteServiceClient.getPendingCallbacks(client)) {
      RemoteServiceClient.getPendingCallbacks(client).remove(this);
    }
  }
}
