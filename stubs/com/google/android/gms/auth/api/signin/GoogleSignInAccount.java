// Stand-in for Play services' GoogleSignInAccount (com.google.android.gms.auth.api.signin): the
// id and e-mail of a signed-in account.
package com.google.android.gms.auth.api.signin;

import android.os.Parcel;
import android.os.Parcelable;

public final class GoogleSignInAccount implements Parcelable {
    private final String id;
    private final String email;

    public GoogleSignInAccount(String id, String email) {
        this.id = id;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the id and e-mail as plain strings; the library's safe-parcel form holds
        // more fields.
        dest.writeString(id);
        dest.writeString(email);
    }

    public static final Creator<GoogleSignInAccount> CREATOR = new Creator<GoogleSignInAccount>() {
        @Override
        public GoogleSignInAccount createFromParcel(Parcel in) {
            return new GoogleSignInAccount(in.readString(), in.readString());
        }

        @Override
        public GoogleSignInAccount[] newArray(int size) {
            return new GoogleSignInAccount[size];
        }
    };
}
