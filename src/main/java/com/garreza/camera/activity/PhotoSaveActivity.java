/*
 * Confirms a finished export. It shows the saved image from the "path" extra, loads a native ad
 * into a container, and offers share, back-to-gallery and camera actions. The ad container is
 * hidden when the fetch fails and shown when it succeeds, while a token failure or error in the
 * load check leaves it as laid out. Back and camera each start another screen and finish this one;
 * share keeps it open.
 */
package com.garreza.camera.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.garreza.camera.R;
import com.garreza.camera.config.UsageRecorder;
import com.garreza.camera.navigation.IntentLauncher;
import com.garreza.camera.util.ShareUtils;
import com.daltedex.ad.view.NativeAdView;
import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.BBaseMaterialViewCompat;
import com.daltedex.business.func.hades.HadesManager;
import com.mobutils.android.mediation.api.ICustomMaterialView;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;

import java.io.File;

public class PhotoSaveActivity extends BaseActivity implements View.OnClickListener {

    private String photoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_save);
        photoPath = getIntent().getStringExtra("path");
        initViews();
        loadAd();
        UsageRecorder.recordUsage("/APP/EDIT_SAVE_LAUNCH_PV");
    }


    /**
     * With no path, the image view keeps whatever the layout gives it.
     */
    private void initViews() {
        ImageView picImageView = findViewById(R.id.pic);
        if (photoPath != null && !photoPath.isEmpty()) {
            Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
            picImageView.setImageBitmap(bitmap);
        }
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.camera).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
    }

    private void loadAd(){
        // Index 4 of getOthers() must exist, or get throws before any ad work starts.
        int adId = bbase.account().getMaterial().getOthers().get(4).getDavinciId();
        BBaseMaterialViewCompat adContainer = findViewById(R.id.adView);
        ICustomMaterialView templateView = new NativeAdView(R.layout.template_ad);
        // The feature view is recorded before the load check, so it counts even when no ad is
        // shown.
        bbase.usage().recordADFeaturePv(adId);
        // An ad is requested only when the check reports success; OnTokenFail and OnError do
        // nothing.
        bbase.hades().checkCanLoad(new HadesManager.OnCheckCanLoadCallBack() {
            @Override
            public void OnSuccess() {
                bbase.hades().showEmbeddedUseBBase(adId, adContainer, templateView, new HadesManager.OnEmbeddedMaterialFetchCallback() {
                    @Override
                    public void onFailed() {
                        adContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(IEmbeddedMaterial iEmbeddedMaterial) {
                        adContainer.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void OnTokenFail() {

            }

            @Override
            public void OnError() {

            }
        });
    }

    /**
     * Share needs a non-null path and leaves this screen open. Back opens the gallery with both
     * flags true and camera opens the camera, and each then finishes this activity.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.share && photoPath != null) {
            ShareUtils.share(this, Uri.fromFile(new File(photoPath)));
            UsageRecorder.recordUsage("/APP/EDIT_SAVE_SHARE_PV");
        } else if (v.getId() == R.id.back) {
            IntentLauncher.startGallery(this, true, true);
            UsageRecorder.recordUsage("/APP/EDIT_SAVE_BACK_PV");
            finish();
        } else if (v.getId() == R.id.camera) {
            IntentLauncher.startCameraActivity(this);
            UsageRecorder.recordUsage("/APP/EDIT_SAVE_CAMERA_PV");
            finish();
        }
    }

}
