// Stand-in for the business SDK's privacy settings page (bbase.gdprV2()): a plain dialog to allow or refuse
// personalised usage collection; the choice goes to the app's IBConfig.allowPersonalizedUsageCollect.
package com.daltedex.business.func.gdpr;

import android.app.Activity;
import android.app.AlertDialog;

import com.daltedex.business.bbase;

public class GdprManager {
    public void startToSettingPage(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Privacy settings")
                .setMessage("Allow personalised usage data collection?")
                .setPositiveButton("Allow", (dialog, which) -> bbase.ibc().allowPersonalizedUsageCollect(true))
                .setNegativeButton("Refuse", (dialog, which) -> bbase.ibc().allowPersonalizedUsageCollect(false))
                .show();
    }
}
