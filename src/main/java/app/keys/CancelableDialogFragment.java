/*
 * Wraps a caller-supplied Dialog in a DialogFragment so a FragmentManager can show it, and passes
 * cancellation on to an optional listener. newInstance stores the dialog, clears its own cancel
 * and dismiss listeners, and keeps the listener; onCancel forwards to that listener.
 * onCreateDialog returns the stored dialog, or, when none is set, turns off dialog mode and
 * returns an empty AlertDialog built once and reused.
 */
package app.keys;

import app.connect.Preconditions;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

public class CancelableDialogFragment extends DialogFragment {
    public Dialog dialog;
    public Dialog defaultDialog;
    public DialogInterface.OnCancelListener cancelListener;

    public static CancelableDialogFragment newInstance(Dialog dialog, DialogInterface.OnCancelListener cancelListener) {

        CancelableDialogFragment fragment = new CancelableDialogFragment();
        // A null dialog is rejected here at creation time rather than later, when the fragment is
        // shown.
        fragment.dialog = (Dialog) Preconditions.checkNotNullMessage(dialog, StringDecoder._se_v1("").intern());
        fragment.dialog.setOnCancelListener(null);
        fragment.dialog.setOnDismissListener(null);
        if (cancelListener != null) {
            fragment.cancelListener = cancelListener;
        }
        return fragment;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        //noinspection deprecation
        super.show(manager, tag);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The listener is optional, so a cancel with no listener set does nothing.
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (dialog == null) {
            // With no stored dialog the fragment stops acting as a dialog. A Dialog is still
            // returned, built from the attached activity, because this method's result is used as
            // the fragment's dialog.
            setShowsDialog(false);
            if (defaultDialog == null) {
                defaultDialog = new AlertDialog.Builder((Context) Preconditions.checkNotNull(getActivity())).create();
            }
            return defaultDialog;
        } else {
            return dialog;
        }
    }
}
