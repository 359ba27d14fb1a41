/*
 * Builds an AlertDialog with a title, a message and two buttons, and each button forwards to the
 * Listener set through setListener. The listener is a plain field and is not stored in the
 * arguments. A dialog that the system recreates, for example after rotation, therefore has no
 * listener, and its buttons only close it.
 */
package com.garreza.camera.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.garreza.camera.R;

/**
 * Tells the user that the camera or storage permission was refused. The dialog cannot be
 * dismissed without a choice; confirm and cancel go to the listener.
 */
public class FragmentDialogPermission extends DialogFragment {

    public interface Listener {
        void onConfirm();

        void onCancel();
    }

    private Listener listener;

    /**
     * The buttons read the field at click time, so it can be set before or after the dialog is
     * shown.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Set inside onCreateDialog, so it takes effect every time the fragment builds its dialog.
        setCancelable(false);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.permission_dialog_title)
                .setMessage(R.string.permission_dialog_message)
                .setPositiveButton(R.string.permission_dialog_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no listener, a click only closes the dialog.
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                })
                .setNegativeButton(R.string.permission_dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel is reported through its own callback, separately from confirm, so
                        // the listener can tell the two choices apart.
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .create();
    }
}
