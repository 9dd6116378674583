// Stand-in for Play services' Status (com.google.android.gms.common.api): the outcome of a call,
// a status code with a message and, when it came from a connection, that connection result.
package com.google.android.gms.common.api;

import android.os.Parcel;
import android.os.Parcelable;
import app.keys.Status2;

public final class Status implements Parcelable {
    private final int statusCode;
    private final String statusMessage;
    private final Status2 connectionResult;

    public Status(int statusCode, String statusMessage) {
        this(statusCode, statusMessage, null);
    }

    public Status(Status2 connectionResult, String statusMessage) {
        this(17, statusMessage, connectionResult);
    }

    private Status(int statusCode, String statusMessage, Status2 connectionResult) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.connectionResult = connectionResult;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public Status2 getConnectionResult() {
        return connectionResult;
    }

    public boolean isSuccess() {
        return statusCode <= 0;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + ", message=" + statusMessage + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the code and message are written, so a connection result is lost across a parcel;
        // the library's safe-parcel form also carries the resolution intent and connection result.
        dest.writeInt(statusCode);
        dest.writeString(statusMessage);
    }

    public static final Creator<Status> CREATOR = new Creator<Status>() {
        @Override
        public Status createFromParcel(Parcel in) {
            return new Status(in.readInt(), in.readString());
        }

        @Override
        public Status[] newArray(int size) {
            return new Status[size];
        }
    };
}
