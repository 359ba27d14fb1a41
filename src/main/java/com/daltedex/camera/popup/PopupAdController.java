/*
 * Shows a popup ad material and caps popups at three per calendar day using two stored values, a
 * count and the last show time. showPopup does not consult shouldShow, so the cap holds only if
 * callers ask first. showPopup reports the show, wires click and close listeners that report
 * usage, then updates the counter through recordShown.
 */
package com.daltedex.camera.popup;

import android.text.format.DateUtils;

import com.garreza.camera.settings.AppSettings;
import com.garreza.camera.settings.PreferenceHelper;
import com.daltedex.business.bbase;
import com.mobutils.android.mediation.api.IPopupMaterial;
import com.mobutils.android.mediation.api.OnMaterialClickListener;
import com.mobutils.android.mediation.api.OnMaterialCloseListener;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class PopupAdController {

    public final String tag = PopupAdController.class.getSimpleName();

    public static interface PopupShowListener {
        public void onPopupReady(IPopupMaterial material, int sourceId);
    }

    private final int maxShowCount = 3;

    private final String countKey = "ad_enter_count";
    private final String lastShowTimeKey = "ad_enter_last_show_time";

    public void showPopup(IPopupMaterial material, final int sourceId, final PopupCallback callback) {
        bbase.usage().recordADShown(sourceId);
        if (callback != null)
            callback.onShown();
        material.setOnMaterialClickListener(new OnMaterialClickListener() {
            @Override
            public void onMaterialClick() {
                if (callback != null)
                    callback.onClicked();
                bbase.usage().recordADClick(sourceId);
            }
        });
        // Close destroys the material after reporting it, so the material must not be reused once
        // closed.
        material.setOnMaterialCloseListener(new OnMaterialCloseListener() {
            @Override
            public void onMaterialClose() {
                if (callback != null)
                    callback.onClosed();
                bbase.usage().recordADClose(sourceId);
                bbase.hades().destroy(material);
            }
        });
        material.showAsPopup();
        recordShown();
    }

    public boolean shouldShow() {

        return !AppSettings.isFirstLaunch() && canShowToday();
    }

    private boolean canShowToday() {
        int count = PreferenceHelper.getInstance().getInt(countKey, 0);
        long lastShowTime = PreferenceHelper.getInstance().getLong(lastShowTimeKey, 0L);
        bbase.log(tag, "** [ad_enter] current show count : " + count + " last show time " + formatTime(lastShowTime));
        // Example: a count of 3 with a show earlier today gives false. The next day isToday fails,
        // so this returns true even though the stored count is still 3, and recordShown then
        // resets it.
        if (!DateUtils.isToday(lastShowTime) || count < maxShowCount) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * With the last show today the count rises by one, otherwise it restarts at 1. The default
     * time 0 is never today, so the first show ever stores 1. The timestamp is refreshed either
     * way.
     */
    public void recordShown() {
        int count = PreferenceHelper.getInstance().getInt(countKey, 0);
        boolean shownToday = DateUtils.isToday(PreferenceHelper.getInstance().getLong(lastShowTimeKey, 0L));
        if (shownToday) {
            PreferenceHelper.getInstance().commitInt(countKey, ++count);
            PreferenceHelper.getInstance().commitLong(lastShowTimeKey, System.currentTimeMillis());
        } else {
            PreferenceHelper.getInstance().commitInt(countKey, 1);
            PreferenceHelper.getInstance().commitLong(lastShowTimeKey, System.currentTimeMillis());
        }
    }


    /**
     * Used only for the log line; a new formatter on each call avoids sharing a SimpleDateFormat,
     * which is not thread-safe.
     */
    private String formatTime(long time) {
        return new SimpleDateFormat("yyyyMMdd HH:mm", Locale.getDefault()).format(time);
    }

    public interface PopupCallback {
        void onShown();

        void onClicked();

        void onClosed();
    }
}
