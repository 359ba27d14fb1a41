/*
 * Decides when to show the rating dialog on the main and photo-edit screens: tryShowRate checks
 * the settings switch, a per-instance flag, a persisted show count and the hadesShown result, then
 * bumps the count and shows the dialog. A rating click in the dialog sets the count to 2, which
 * blocks any later prompt.
 */
package com.daltedex.app.base;

import android.app.Activity;
import android.content.Context;

import com.garreza.camera.activity.MainActivity;
import com.garreza.camera.activity.PhotoEditActivity;
import com.garreza.camera.settings.AppSettings;
import com.cynoza.R;
import com.daltedex.business.bbase;
import com.daltedex.business.func.rate.RateManger;

public class RateHelper {
    /**
     * Cleared after the first prompt, so one RateHelper instance prompts at most once.
     */
    private boolean canPrompt;
    private long lastShownTime;


    public RateHelper() {
        lastShownTime = 0L;
        canPrompt = true;
    }

    /**
     * Example: a stored count of 0 or 1 allows a prompt; 2 or more never does, whether reached
     * through two prompts or through a rating click.
     */
    private boolean shouldShowRate(int count) {
        if (!AppSettings.isRateDialogEnable()
                || !canPrompt
                || count >= 2
                || bbase.hades().hadesShown()) {
            return false;
        } else {
            return true;
        }
    }

    private void showRate(Context context) {
        bbase.rate().setShortTitle(context.getString(R.string.app_name));
        bbase.rate().showRateDialog(context, "feedback@mail.example");
        bbase.rate().setOnRateClickListener(new RateManger.onRateClickListener() {
            @Override
            public void onRateClick(int rate) {
                AppSettings.setRateDialogShow(2);
            }
        });
    }

    public boolean tryShowRate(Activity activity) {
        boolean showed = false;
        if (activity instanceof MainActivity || activity instanceof PhotoEditActivity) {
            int count = AppSettings.getRateDialogShow();
            if (shouldShowRate(count)) {
                // The count is written before the dialog appears, so a prompt counts even if the
                // user just dismisses it.
                AppSettings.setRateDialogShow(count + 1);
                canPrompt = false;
                showRate(activity);
                showed = true;
            }
        }
        return showed;
    }
}
