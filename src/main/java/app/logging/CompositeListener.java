/*
 * Fans each FileAnimPlayer callback out to every registered listener, in the order they were
 * added. Null entries are skipped. An Exception from one listener is caught and passed to
 * logError, so the remaining listeners still get the call. onSubmit and onFailure run without the
 * instance lock, while the other callbacks, addListener and clearListeners all synchronize on this
 * object.
 */
package app.logging;

import android.graphics.drawable.Animatable;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public abstract class CompositeListener implements FileAnimPlayer {

  /**
   * This is a raw public list, and each dispatcher casts every entry to FileAnimPlayer inside its
   * try block, so a foreign object added here only makes that one call throw ClassCastException,
   * which is then logged.
   */
  public final List listeners = new ArrayList<>(2);

  @Override
  public void onSubmit(String id, Object callerContext) {
    // The size is read once before the loop. If the list shrinks during the loop, get(i) throws
    // IndexOutOfBoundsException, which the catch logs. Entries added during the loop are not
    // reached in this pass.
    int n = listeners.size();
    for (int i = 0; i < n; i++) {
      try {
    	  FileAnimPlayer listener = (FileAnimPlayer) listeners.get(i);
        if (listener != null) {
          listener.onSubmit(id, callerContext);
        }
      } catch (Exception e) {
    	  // After logging the failure, the loop carries on with index i + 1.
    	  logError(StringDecoder._se_v1("").intern(), e);
      }
    }
  }

  @Override
  public synchronized void onFinalImageSet(
      String id,
      Object callerContext,
      Animatable animatable) {
    int n = listeners.size();
    for (int i = 0; i < n; i++) {
      try {
    	  FileAnimPlayer listener = (FileAnimPlayer) listeners.get(i);
        if (listener != null) {
          listener.onFinalImageSet(id, callerContext, animatable);
        }
      } catch (Exception e) {
    	  logError(StringDecoder._se_v1("").intern(), e);
      }
    }
  }

  @Override
  public synchronized void onIntermediateImageSet(String id, Object callerContext) {
    int n = listeners.size();
    for (int i = 0; i < n; i++) {
      try {
    	  FileAnimPlayer listener = (FileAnimPlayer) listeners.get(i);
        if (listener != null) {
          listener.onIntermediateImageSet(id, callerContext);
        }
      } catch (Exception e) {
    	  logError(StringDecoder._se_v1("").intern(), e);
      }
    }
  }

  @Override
  public synchronized void onIntermediateFailure(String id, Throwable throwable) {
    int n = listeners.size();
    for (int i = 0; i < n; i++) {
      try {
    	  FileAnimPlayer listener = (FileAnimPlayer) listeners.get(i);
        if (listener != null) {
          listener.onIntermediateFailure(id, throwable);
        }
      } catch (Exception e) {
    	  logError(StringDecoder._se_v1("").intern(), e);
      }
    }
  }

  @Override
  public void onFailure(String id, Throwable throwable) {
    int n = listeners.size();
    for (int i = 0; i < n; i++) {
      try {
    	  FileAnimPlayer listener = (FileAnimPlayer) listeners.get(i);
        if (listener != null) {
          listener.onFailure(id, throwable);
        }
      } catch (Exception e) {
    	  logError(StringDecoder._se_v1("").intern(), e);
      }
    }
  }

  @Override
  public synchronized void onRelease(String id) {
    int n = listeners.size();
    for (int i = 0; i < n; i++) {
      try {
    	  FileAnimPlayer listener = (FileAnimPlayer) listeners.get(i);
        if (listener != null) {
          listener.onRelease(id);
        }
      } catch (Exception e) {
    	  logError(StringDecoder._se_v1("").intern(), e);
      }
    }
  }

  public synchronized void addListener(FileAnimPlayer listener) {
    listeners.add(listener);
  }
  
  public synchronized void clearListeners() {
    listeners.clear();
  }

  /**
   * Sends the message and throwable to Log.e under a tag read from StringDecoder.
   */
  public final synchronized void logError(String s, Throwable throwable) {

    Log.e(StringDecoder._se_v1("").intern(), s, throwable);
  }
}
