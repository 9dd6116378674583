/*
 * Wraps a required non-null Activity as an untyped host; callers test isActivity or
 * isFragmentActivity before using the matching getter.
 */
package app.api.manager;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import apkmanager.stringen.v1.StringDecoder;

import app.connect.Preconditions;

public class ActivityHost {
    public final Object host;

    public ActivityHost(final Activity activity) {
        Preconditions.checkNotNullMessage(activity, StringDecoder._se_v1("").intern());
        this.host = activity;
    }

    public final Activity getActivity() {
        return (Activity)this.host;
    }

    public final FragmentActivity getFragmentActivity() {
        // The cast throws ClassCastException unless isFragmentActivity returns true.
        return (FragmentActivity)this.host;
    }

    public final boolean isActivity() {
        return this.host instanceof Activity;
    }

    public final boolean isFragmentActivity() {
        return this.host instanceof FragmentActivity;
    }
}
