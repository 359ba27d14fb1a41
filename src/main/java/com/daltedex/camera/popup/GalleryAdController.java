/*
 * Decides whether entering the gallery should bring up a popup ad and loads one. A stored flag
 * allows every other entry, then a load check runs. The material is taken from cache or requested,
 * then handed to the listener for the caller to show.
 */
package com.daltedex.camera.popup;

import com.garreza.camera.settings.AppSettings;
import com.garreza.camera.settings.PreferenceHelper;
import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.HadesManager;
import com.mobutils.android.mediation.api.IPopupMaterial;
import com.mobutils.android.mediation.api.LoadMaterialCallBack;

public class GalleryAdController extends PopupAdController {

    private final String galleryKey = "ad_enter_gallery";

    public GalleryAdController() {
        super();
    }

    public void showGalleryAd(PopupAdController.PopupShowListener listener) {
        // Short-circuit order matters: on first launch takeGalleryTurn is not called, so the
        // alternating flag is not flipped. After that, every entry flips it before any ad check,
        // so an entry whose ad fails to load still uses up its turn.
        if (AppSettings.isFirstLaunch() || !takeGalleryTurn())
            return;
        try {
            // Uses the second entry of the others list; with fewer than two entries get throws,
            // and the catch below swallows it.
            final int davinciId = bbase.account().getMaterial().getOthers().get(1).getDavinciId();
            bbase.usage().recordADFeaturePv(davinciId);
            bbase.hades().checkCanLoad(new HadesManager.OnCheckCanLoadCallBack() {
                @Override
                public void OnSuccess() {
                    bbase.usage().recordADShouldShow(davinciId);
                    IPopupMaterial popupMaterial = bbase.hades().fetchPopupMaterial(davinciId);
                    if (popupMaterial != null) {
                        bbase.log(tag, "** show gallelry cached");
                        if (listener != null) {
                            listener.onPopupReady(popupMaterial, davinciId);
                        }
                    } else {
                        // After the request finishes the cache is read again, and the listener is
                        // called only if material arrived. The failure, token-failure and error
                        // paths end silently.
                        bbase.hades().requestMaterialBySourceName(davinciId, new LoadMaterialCallBack() {
                            @Override
                            public void onFinished() {
                                bbase.log(tag, "** show gallelry request");
                                IPopupMaterial popupMaterial = bbase.hades().fetchPopupMaterial(davinciId);
                                if (popupMaterial != null && listener != null) {
                                    listener.onPopupReady(popupMaterial, davinciId);
                                }
                            }

                            @Override
                            public void onFailed() {

                            }
                        });
                    }
                }

                @Override
                public void OnTokenFail() {

                }

                @Override
                public void OnError() {

                }
            });
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

    }

    // Alternates the stored flag so the gallery ad is shown every other time.
    private boolean takeGalleryTurn() {
        // With the default true, the first call returns true and stores false, the next returns
        // false and stores true, and so on.
        boolean result = PreferenceHelper.getInstance().getBoolean(galleryKey, true);
        PreferenceHelper.getInstance().commitBoolean(galleryKey, !result);
        bbase.log(tag, "** [ad_gallery_enter] show : " + result);
        return result;
    }


}
