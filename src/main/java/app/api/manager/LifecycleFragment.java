/*
 * Headless fragment that hosts named LifecycleCallback objects for one Activity and passes each
 * fragment lifecycle event on to all of them. fragmentFor finds or creates the fragment for an
 * activity, caching it in a weak map keyed by activity and falling back to a tag lookup in the
 * FragmentManager. state records the last lifecycle stage reached (1 create, 2 start, 3 resume, 4
 * stop, 5 destroy), which lets addCallback post a catch-up task for callbacks added after
 * creation. Each callback's saved state lives in its own sub-Bundle keyed by its tag.
 */
package app.api.manager;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.collection.ArrayMap;

import apkmanager.stringen.v1.StringDecoder;

import app.base.BaseHandler;

import com.google.android.gms.common.api.internal.LifecycleCallback;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.WeakHashMap;

public final class LifecycleFragment extends Fragment implements LifecycleHost {

    /**
     * Maps tag to callback; the tag also names the callback's sub-Bundle in saved state.
     */
    public final Map callbacks = Collections.synchronizedMap((Map) new ArrayMap());

    /**
     * Stays 0 until onCreate runs; any nonzero value tells addCallback that lifecycle events have
     * already passed.
     */
    public int state = 0;

    public Bundle savedState;

    /**
     * Weak keys let a destroyed Activity be collected, and the values are WeakReferences, so a
     * cached fragment does not keep its entry alive.
     */
    public static final WeakHashMap fragmentsByActivity = new WeakHashMap();

    public LifecycleFragment() {
    }

    public static int getState(LifecycleFragment fragment) {
        return fragment.state;
    }

    public static Bundle getSavedState(LifecycleFragment fragment) {
        return fragment.savedState;
    }

    public static LifecycleFragment fragmentFor(Activity activity) {
        String s = StringDecoder._se_v1("").intern();
        WeakHashMap fragments = fragmentsByActivity;
        // A cached reference whose fragment was already collected falls through to the
        // FragmentManager lookup.
        Reference reference = (WeakReference) fragments.get(activity);
        if (reference != null) {
            LifecycleFragment fragment = (LifecycleFragment) reference.get();
            if (fragment != null) {
                return fragment;
            }
        }

        LifecycleFragment fragment;
        try {
            // A fragment of another class under the same tag raises ClassCastException, which is
            // rethrown as IllegalStateException.
            fragment = (LifecycleFragment) activity.getFragmentManager().findFragmentByTag(s);
        } catch (ClassCastException e) {
            throw new IllegalStateException(StringDecoder._se_v1("").intern(), e);
        }

        // A fragment that is being removed is replaced; commitAllowingStateLoss lets the add go
        // through even after the activity has saved its state.
        if (fragment == null || fragment.isRemoving()) {
            fragment = new LifecycleFragment();
            activity.getFragmentManager().beginTransaction().add(fragment, s).commitAllowingStateLoss();
        }

        fragments.put(activity, new WeakReference(fragment));
        return fragment;
    }

    @Override
    public final void addCallback(String tag, LifecycleCallback callback) {
        // Tags must be unique; a duplicate throws instead of replacing the callback already
        // registered.
        if (callbacks.containsKey(tag)) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + tag + StringDecoder._se_v1("").intern());

        } else {
            this.callbacks.put(tag, callback);
            // If the fragment has already reached onCreate, a task carrying the callback and its
            // tag is posted to the main looper so the new callback can receive the events it
            // missed.
            if (state > 0) {
                (new BaseHandler(Looper.getMainLooper())).post(new PendingCallbackRunnable(this, callback, tag));
                return;

            }
        }
    }

    @Override
    public final LifecycleCallback getCallback(String s, Class clazz) {
        return (LifecycleCallback) clazz.cast(this.callbacks.get(s));
    }

    @Override
    public final Activity getHostActivity() {
        return this.getActivity();
    }

    @Override
    public final void dump(String s, FileDescriptor fd, PrintWriter printWriter, String[] args) {
        super.dump(s, fd, printWriter, args);
        Iterator iterator = this.callbacks.values().iterator();

        while (iterator.hasNext()) {
            ((LifecycleCallback) iterator.next()).a(s, fd, printWriter, args);
        }

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Iterator iterator = this.callbacks.values().iterator();

        while (iterator.hasNext()) {
            ((LifecycleCallback) iterator.next()).e(requestCode, resultCode, data);
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.state = 1;
        this.savedState = savedInstanceState;
        Iterator iterator = this.callbacks.entrySet().iterator();

        while (iterator.hasNext()) {
            // Each callback gets only its own sub-Bundle saved under its tag, or null on a fresh
            // start.
            Entry entry = (Entry) iterator.next();
            ((LifecycleCallback) entry.getValue()).f(savedInstanceState != null ? savedInstanceState.getBundle((String) entry.getKey()) : null);
        }

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.state = 5;
        Iterator iterator = this.callbacks.values().iterator();

        while (iterator.hasNext()) {
            ((LifecycleCallback) iterator.next()).g();
        }

    }

    @Override
    public final void onResume() {
        super.onResume();
        this.state = 3;
        Iterator iterator = this.callbacks.values().iterator();

        while (iterator.hasNext()) {
            ((LifecycleCallback) iterator.next()).h();
        }

    }

    @Override
    public final void onSaveInstanceState(Bundle outBundle) {
        super.onSaveInstanceState(outBundle);
        // Each callback writes into a fresh Bundle that is stored under its tag, which is the
        // layout onCreate reads back.
        if (outBundle != null) {
            Iterator iterator = this.callbacks.entrySet().iterator();

            while (iterator.hasNext()) {
                Entry entry = (Entry) iterator.next();
                Bundle bundle = new Bundle();
                ((LifecycleCallback) entry.getValue()).i(bundle);
                outBundle.putBundle((String) entry.getKey(), bundle);
            }

        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        this.state = 2;
        Iterator iterator = this.callbacks.values().iterator();

        while (iterator.hasNext()) {
            ((LifecycleCallback) iterator.next()).j();
        }

    }

    @Override
    public final void onStop() {
        super.onStop();
        this.state = 4;
        Iterator iterator = this.callbacks.values().iterator();

        while (iterator.hasNext()) {
            ((LifecycleCallback) iterator.next()).k();
        }

    }
}
