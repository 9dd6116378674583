// Stand-in for androidx.fragment.app.DialogFragment (AndroidX fragment library, an AAR): a fragment
// that shows the dialog from onCreateDialog when it is added.
package androidx.fragment.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class DialogFragment extends Fragment
        implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
    private boolean showsDialog = true;
    private Dialog dialog;

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getContext());
    }

    public void setShowsDialog(boolean showsDialog) {
        this.showsDialog = showsDialog;
    }

    public void show(FragmentManager manager, String tag) {
        manager.beginTransaction().add(this, tag).commit();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog is shown once here; AndroidX hides it on stop and shows it again on each
        // start.
        if (dialog == null) {
            Dialog created = onCreateDialog(null);
            if (showsDialog) {
                dialog = created;
                dialog.setOnCancelListener(this);
                dialog.setOnDismissListener(this);
                dialog.show();
            }
        }
    }

    /**
     * With no dialog this stub does nothing, whereas AndroidX's dismiss also removes the fragment.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {}

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (host != null) {
            host.getSupportFragmentManager().beginTransaction().remove(this).commit();
        }
    }
}
