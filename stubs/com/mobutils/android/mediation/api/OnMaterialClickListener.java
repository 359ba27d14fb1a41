// Stand-in for the ad mediation SDK's type com.mobutils.android.mediation.api.OnMaterialClickListener.
package com.mobutils.android.mediation.api;

public interface OnMaterialClickListener {
    void onMaterialClick();
}
