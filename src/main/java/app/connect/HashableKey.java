package app.connect;

import android.os.IInterface;

import app.dynamic.IObjectWrapper;

/** A key that can be compared across a binder: its hash and its bytes in a wrapper. */
public interface HashableKey extends IInterface {
  int hashValue();

  IObjectWrapper toWrapper();
}
