/*
 * Builds a styled dialog from a layout resource whose cancel and ok text views each dismiss the
 * dialog and then pass the click to an optional listener. The dialog is returned without being
 * shown, so the caller must call show on it.
 */
package com.garreza.camera.extension;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garreza.camera.R;

public class DialogExt {

    /**
     * 创建一个dialog
     */
    public static Dialog make(Context context, int layout, IOnDialogClickListener listener) {
        final Dialog dialog = new Dialog(context, R.style.DeletePhotoDlg);
        View dialogView = View.inflate(context, layout, null);
        dialog.setContentView(dialogView);
        // The layout must contain views with the ids cancel and ok, or findViewById returns null
        // and setting their click listeners throws.
        final TextView cancel = dialogView.findViewById(R.id.cancel);
        final TextView ok = dialogView.findViewById(R.id.ok);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes before the callback, so the listener always runs with the dialog
                // already closing.
                dialog.dismiss();
                if (listener != null) {
                    listener.onDialogClickCancel(v);
                }
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onDialogClickOk(v);
                }
            }
        });
        return dialog;
    }

    /**
     * Both callbacks receive the clicked view; when no listener is given, clicks only dismiss.
     */
    public interface IOnDialogClickListener {
        void onDialogClickCancel(View v);

        void onDialogClickOk(View v);
    }
}
