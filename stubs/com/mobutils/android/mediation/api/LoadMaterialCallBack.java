// Stand-in for the ad mediation SDK's type com.mobutils.android.mediation.api.LoadMaterialCallBack.
package com.mobutils.android.mediation.api;

public interface LoadMaterialCallBack {
    void onFinished();

    void onFailed();
}
