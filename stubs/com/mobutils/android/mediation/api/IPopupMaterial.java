// Stand-in for the ad mediation SDK's type com.mobutils.android.mediation.api.IPopupMaterial (a popup ad). No ads are served.
package com.mobutils.android.mediation.api;

public interface IPopupMaterial {
    void setOnMaterialClickListener(OnMaterialClickListener listener);

    void setOnMaterialCloseListener(OnMaterialCloseListener listener);

    void showAsPopup();
}
