// Stand-in for the ad mediation SDK's type com.mobutils.android.mediation.api.OnMaterialCloseListener.
package com.mobutils.android.mediation.api;

public interface OnMaterialCloseListener {
    void onMaterialClose();
}
