// Stand-in for the business SDK's ad manager (com.daltedex.business.func.hades.HadesManager): no ad is ever
// served, so every request answers that there is none.
package com.daltedex.business.func.hades;

import android.content.Intent;
import android.widget.FrameLayout;

import com.mobutils.android.mediation.api.ICustomMaterialView;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.IPopupMaterial;
import com.mobutils.android.mediation.api.IStripMaterial;
import com.mobutils.android.mediation.api.LoadMaterialCallBack;

public class HadesManager {

    public interface OnCheckCanLoadCallBack {
        void OnSuccess();

        void OnTokenFail();

        void OnError();
    }

    public interface OnStripMaterialFetchCallback {
        void onSuccess(IStripMaterial material);

        void onFailed();
    }

    public interface OnEmbeddedMaterialFetchCallback {
        void onSuccess(IEmbeddedMaterial material);

        void onFailed();
    }

    /** No ad launcher entry exists, so no intent comes from one. */
    public boolean isYwLauncher(Intent intent) {
        return false;
    }

    public boolean hadesShown() {
        return false;
    }

    public void checkCanLoad(OnCheckCanLoadCallBack callBack) {
        callBack.OnError();
    }

    public IPopupMaterial fetchPopupMaterial(int sourceId) {
        return null;
    }

    public void requestMaterialBySourceName(int sourceId, LoadMaterialCallBack callBack) {
        callBack.onFailed();
    }

    public void showStrip(int sourceId, FrameLayout container, OnStripMaterialFetchCallback callback) {
        callback.onFailed();
    }

    public void showEmbeddedUseBBase(int sourceId, BBaseMaterialViewCompat container, ICustomMaterialView view,
                                     OnEmbeddedMaterialFetchCallback callback) {
        callback.onFailed();
    }

    public void destroy(IPopupMaterial material) {
    }
}
