/*
 * Packs the binder of an update receiver, the binder of the receiver it replaces, and a tag, for
 * the location service. create turns ListenerRequest objects into their binders.
 */
package app.location;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/** Names the receiver of location updates to the service: its binder, the one it replaces, a tag. */
public final class RequestWrapper implements Parcelable {
  public final IBinder previous;
  public final IBinder receiver;
  public final String tag;

  public RequestWrapper(IBinder previous, IBinder receiver, String tag) {
    this.previous = previous;
    this.receiver = receiver;
    this.tag = tag;
  }

  public static RequestWrapper create(ListenerRequest previous, ListenerRequest receiver, String tag) {
    // previous may be null and is then sent as a null binder; receiver must not be null, because
    // asBinder is called on it directly.
    return new RequestWrapper(previous == null ? null : previous.asBinder(), receiver.asBinder(), tag);
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    dest.writeStrongBinder(previous);
    dest.writeStrongBinder(receiver);
    dest.writeString(tag);
  }
}
