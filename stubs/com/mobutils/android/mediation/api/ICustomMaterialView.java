// Stand-in for the ad mediation SDK's type com.mobutils.android.mediation.api.ICustomMaterialView: the views of
// an app-made native ad layout. No ads are served.
package com.mobutils.android.mediation.api;

import android.view.View;
import android.widget.ImageView;

public interface ICustomMaterialView {
    View getRootView();

    View getTitleView();

    View getIconView();

    View getBannerView();

    View getDescriptionView();

    View getCTAView();

    View getAdChoiceView();

    View getAdTagView();

    ImageView getOptOutView();

    ImageView getFlurryBrandLogo();
}
