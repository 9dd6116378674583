package app.connect;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

/** What a remote view creator is asked to make: a version, a size, a colour and scopes. */
public final class ResolveRequest implements Parcelable {
  public final int version;
  public final int size;
  public final int color;
  public final Scope[] scopes;

  public ResolveRequest(int version, int size, int color, Scope[] scopes) {
    this.version = version;
    this.size = size;
    this.color = color;
    this.scopes = scopes;
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(version);
    dest.writeInt(size);
    dest.writeInt(color);
    dest.writeTypedArray(scopes, flags);
  }
}
