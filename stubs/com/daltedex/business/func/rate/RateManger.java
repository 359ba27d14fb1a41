// Stand-in for the business SDK's rate prompt (com.daltedex.business.func.rate.RateManger): a plain dialog with
// five choices; the one picked (1 to 5) goes to the rate-click listener set at that time.
package com.daltedex.business.func.rate;

import android.app.AlertDialog;
import android.content.Context;

public class RateManger {

    public interface onRateClickListener {
        void onRateClick(int rate);
    }

    private String shortTitle;
    private onRateClickListener listener;

    public void setShortTitle(String title) {
        shortTitle = title;
    }

    public void setOnRateClickListener(onRateClickListener listener) {
        this.listener = listener;
    }

    public void showRateDialog(Context context, String feedbackEmail) {
        String[] choices = new String[5];
        for (int i = 0; i < choices.length; i++) {
            choices[i] = new String(new char[i + 1]).replace('\0', '\u2605');
        }
        new AlertDialog.Builder(context)
                .setTitle(shortTitle)
                .setItems(choices, (dialog, which) -> {
                    if (listener != null) {
                        listener.onRateClick(which + 1);
                    }
                })
                .show();
    }
}
