/*
 * Tracks one pending connection error that needs user resolution and turns its outcome into
 * onResolutionSuccess or onResolutionError. setPendingError fills the pendingResult slot only when
 * it is empty and posts a ResolutionRunnable to the main thread. Activity results, a dialog cancel
 * and the error path all clear the slot before reporting. The pending request is written to the
 * saved-state Bundle and restored from it so it survives activity recreation, and started follows
 * the start and stop callbacks.
 */
package app.api.manager;

import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import apkmanager.stringen.v1.StringDecoder;

import app.base.BaseHandler;
import app.keys.ApiAvailability;
import app.keys.Status2;

import com.google.android.gms.common.api.internal.LifecycleCallback;

import java.util.concurrent.atomic.AtomicReference;

public abstract class ResolutionCallback extends LifecycleCallback implements DialogInterface.OnCancelListener {
    public volatile boolean started;
    public final AtomicReference pendingResult = new AtomicReference((Object) null);
    public final Handler handler = new BaseHandler(Looper.getMainLooper());
    public final ApiAvailability availability;

    public ResolutionCallback(LifecycleHost lifecycleHost, ApiAvailability availability) {
        super(lifecycleHost);
        this.availability = availability;
    }

    public static void reportError(ResolutionCallback callback, Status2 status, int requestCode) {
        callback.deliverError(status, requestCode);
    }

    public static void complete(ResolutionCallback callback) {
        callback.finishSuccessfully();
    }

    @Override
    public final void e(int n, int n2, Intent intent) {
        ConnectRequest result = (ConnectRequest) this.pendingResult.get();
        // Request code 1 is a resolution activity: RESULT_OK (-1) counts as success, and
        // RESULT_CANCELED (0) reports the error code from the intent extra, which defaults to 13.
        if (n != 1) {
            // Request code 2 re-checks availability: 0 means the error is resolved, while having
            // no pending request, or a pending status 18 that is still 18, keeps waiting without
            // reporting.
            if (n == 2) {
                int service = this.availability.getAvailability(this.b());
                if (service == 0) {
                    finishSuccessfully();
                    return;
                }
                if (result == null || result.getStatus().getStatusCode() == 18 && service == 18) {
                    return;
                }
            }
        } else {
            if (n2 == -1) {
                finishSuccessfully();
                return;
            }
            if (n2 == 0) {
                if (result != null) {
                    int errorCode = intent == null ? 13 : intent.getIntExtra(StringDecoder._se_v1("").intern(), 13);
                    this.deliverError(new Status2(errorCode, null, result.getStatus().toString()), getErrorCode(result));
                }
                return;
            }
        }

        // Every other case reports the stored status with its own request code.
        if (result != null) {
            this.deliverError(result.getStatus(), result.getRequestCode());
        }
    }

    @Override
    public final void f(Bundle bundle) {
        super.f(bundle);
        ConnectRequest apiReference = null;
        if (bundle != null) {
            // The flag shows that a request was saved; without it the slot is reset to null, and a
            // missing request code reads as -1.
            if (bundle.getBoolean(StringDecoder._se_v1("").intern(), false)) {
                apiReference = new ConnectRequest(new Status2(bundle.getInt(StringDecoder._se_v1("").intern()), (PendingIntent) bundle.getParcelable(StringDecoder._se_v1("").intern())), bundle.getInt(StringDecoder._se_v1("").intern(), -1));

            }
            this.pendingResult.set(apiReference);
        }
    }

    @Override
    public final void i(Bundle bundle) {
        super.i(bundle);
        ConnectRequest apiReference = (ConnectRequest) this.pendingResult.get();
        if (apiReference == null) {
            return;
        }

        // These are the fields f reads back; nothing is written when no request is pending.
        bundle.putBoolean(StringDecoder._se_v1("").intern(), true);
        bundle.putInt(StringDecoder._se_v1("").intern(), apiReference.getRequestCode());
        bundle.putInt(StringDecoder._se_v1("").intern(), apiReference.getStatus().getStatusCode());
        bundle.putParcelable(StringDecoder._se_v1("").intern(), apiReference.getStatus().getResolution());

    }

    @Override
    public void j() {
        super.j();
        this.started = true;
    }

    @Override
    public void k() {
        super.k();
        this.started = false;
    }

    public final void deliverError(Status2 connectionResult, int errorCode) {
        this.pendingResult.set(null);
        this.onResolutionError(connectionResult, errorCode);
    }

    public abstract void onResolutionError(Status2 connectionResult, int errorCode);

    public abstract void onResolutionSuccess();

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // Cancelling the dialog reports status 13 with the pending request code, or -1 if nothing
        // is pending.
        this.deliverError(new Status2(13, null), getErrorCode((ConnectRequest) this.pendingResult.get()));
    }

    public final void setPendingError(Status2 status, int requestCode) {
        ConnectRequest apiReference = new ConnectRequest(status, requestCode);
        AtomicReference atomicReference;
        // Retry while the slot is still empty after a failed swap.
        do {
            atomicReference = this.pendingResult;
            // Only the first error is kept: if another request already occupies the slot, the loop
            // exits and this one is dropped.
            if (atomicReference.compareAndSet(null, apiReference)) {
                handler.post(new ResolutionRunnable(this, apiReference));
                return;
            }
        } while (atomicReference.get() == null);
    }

    public final void finishSuccessfully() {
        pendingResult.set(null);
        onResolutionSuccess();
    }

    /**
     * For example getErrorCode(null) is -1; otherwise the stored request code is returned.
     */
    public static final int getErrorCode(ConnectRequest apiReference) {
        if (apiReference == null) {
            return -1;
        }
        return apiReference.getRequestCode();
    }

}
