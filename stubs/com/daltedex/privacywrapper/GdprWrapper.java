// Stand-in for the maker's consent wrapper (com.daltedex.privacywrapper.GdprWrapper): tryShowingGdpr shows a
// plain consent dialog; agreeing calls onGdprProcessed, refusing calls onCancel. The other calls have nothing to do.
package com.daltedex.privacywrapper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public class GdprWrapper {

    public static final Companion Companion = new Companion();
    private static GdprWrapper instance;

    public interface OnDefaultGdprListener {
        void onGdprProcessed();

        void onCancel();

        void onClickLink();
    }

    public static final class Companion {
        public synchronized GdprWrapper getInstance(Context context) {
            if (instance == null) {
                instance = new GdprWrapper();
            }
            return instance;
        }
    }

    public void init() {
    }

    public void tryShowingGdpr(Activity activity, Activity owner, OnDefaultGdprListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("Privacy")
                .setMessage("This app uses your data as its privacy policy describes. Do you agree?")
                .setCancelable(false)
                .setPositiveButton("Agree", (dialog, which) -> listener.onGdprProcessed())
                .setNegativeButton("Refuse", (dialog, which) -> listener.onCancel())
                .show();
    }

    public void onLaunchStart() {
    }

    public void onLaunchDestory() {
    }

    public void onEnterMainActivity() {
    }
}
