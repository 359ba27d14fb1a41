/*
 * Adapts one inflated native-ad layout to the mediation library's custom material view contract:
 * the constructor inflates the layout once with the application context, and each getter looks up
 * a fixed child id inside that root so the library can bind title, icon, image, description,
 * call-to-action, tag, opt-out and logo views.
 */
package com.daltedex.ad.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.cynoza.R;
import com.daltedex.business.bbase;
import com.mobutils.android.mediation.api.ICustomMaterialView;

public class NativeAdView implements ICustomMaterialView {
    private View rootView;

    /**
     * Inflated with a null parent, so the layout's root params are not applied until the library
     * attaches the view; the layout must contain every id looked up below.
     */
    public NativeAdView(int layoutID) {
        rootView = LayoutInflater.from(bbase.app()).inflate(layoutID, null);
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public View getTitleView() {
        return rootView == null ? null : rootView.findViewById(R.id.title);
    }

    @Override
    public View getIconView() {
        return rootView == null ? null : rootView.findViewById(R.id.icon);
    }

    @Override
    public View getBannerView() {
        return rootView == null ? null : rootView.findViewById(R.id.image);
    }

    @Override
    public View getDescriptionView() {
        return rootView == null ? null : rootView.findViewById(com.gbmx.aw.R.id.description);
    }

    @Override
    public View getCTAView() {
        return rootView == null ? null : rootView.findViewById(com.facebook.R.id.button);
    }

    @Override
    public View getAdChoiceView() {
        // No ad-choice view is supplied from this layout, so the library gets null here.
        return null;
    }

    @Override
    public View getAdTagView() {
        return rootView.findViewById(com.garreza.camera.R.id.tag);
    }

    
    @Override
    public ImageView getOptOutView() {
        return rootView.findViewById(com.garreza.camera.R.id.opt_out_view);
    }
    
    @Override
    public ImageView getFlurryBrandLogo() {
        return rootView.findViewById(com.garreza.camera.R.id.flurry_brand_logo);
    }

}
