// Stand-in for Play services' LifecycleCallback (com.google.android.gms.common.api.internal): a
// callback that a headless fragment drives through its activity's lifecycle.
package com.google.android.gms.common.api.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import app.api.manager.LifecycleCallbackFragment;
import app.api.manager.LifecycleFragment;
import app.api.manager.LifecycleHost;
import java.io.FileDescriptor;
import java.io.PrintWriter;

public class LifecycleCallback {
    public final LifecycleHost a;

    protected LifecycleCallback(LifecycleHost host) {
        this.a = host;
    }

    /** The host fragment of an activity, added to it on first use. */
    public static LifecycleHost c(Activity activity) {
        if (activity instanceof FragmentActivity) {
            return LifecycleCallbackFragment.getOrAddFragment((FragmentActivity) activity);
        }
        return LifecycleFragment.fragmentFor(activity);
    }

    public Activity b() {
        return a.getHostActivity();
    }

    public void a(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {}

    public void e(int requestCode, int resultCode, Intent data) {}

    public void f(Bundle savedInstanceState) {}

    public void g() {}

    public void h() {}

    public void i(Bundle outState) {}

    public void j() {}

    public void k() {}
}
