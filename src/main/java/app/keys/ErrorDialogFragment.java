/*
 * Wraps a prepared Dialog in a DialogFragment so the fragment manager shows it and forwards
 * cancellation to an optional listener; when no dialog was supplied, as after the empty
 * constructor, it falls back to an empty AlertDialog that is never shown.
 */
package app.keys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.connect.Preconditions;

public class ErrorDialogFragment extends DialogFragment {
    public Dialog dialog;
    public DialogInterface.OnCancelListener cancelListener;
    public Dialog defaultDialog;

    public ErrorDialogFragment() {
    }

    public static ErrorDialogFragment newInstance(Dialog dialog, DialogInterface.OnCancelListener cancelListener) {
        ErrorDialogFragment errorDialogFragment = new ErrorDialogFragment();

        Dialog checkedDialog = (Dialog) Preconditions.checkNotNullMessage(dialog, apkmanager.stringen.v1.StringDecoder._se_v1("").intern());
        // Listeners already on the dialog are cleared so that only the fragment's own cancel and
        // dismiss handling applies.
        checkedDialog.setOnCancelListener(null);
        checkedDialog.setOnDismissListener(null);
        errorDialogFragment.dialog = checkedDialog;

        if (cancelListener != null) {
            errorDialogFragment.cancelListener = cancelListener;
        }

        return errorDialogFragment;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (cancelListener != null) {
            cancelListener.onCancel(dialogInterface);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {

        // The fields are set only by newInstance and not saved in arguments, so a fragment built
        // through the empty constructor reaches here with dialog null.
        if (dialog == null) {
            // Showing is switched off, but a Dialog must still be returned; the empty one is
            // created once and reused on later calls.
            setShowsDialog(false);
            if (defaultDialog == null) {
                defaultDialog = new AlertDialog.Builder((Context) Preconditions.checkNotNull(getContext())).create();
            }
            return defaultDialog;
        }

        return dialog;
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        super.show(fragmentManager, tag);
    }
}
