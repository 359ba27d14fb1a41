/*
 * Home screen with menu buttons that open the camera, gallery, editor, beauty and settings entry
 * points, each logged through UsageRecorder, plus a rotating banner. Every resume advances the
 * banner to the next of five fixed entries, wrapping around. A tap on the banner or the try button
 * opens the editor with that entry's targets. It turns on BaseActivity's press-twice back exit and
 * the exit material, and it offers an entry material unless the intent sets flag_enter_ad to
 * false. A shown entry material or a home press resets the banner index, so the next resume starts
 * again from the first entry.
 */
package com.garreza.camera.activity;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.garreza.camera.R;
import com.garreza.camera.fragment.ExitProgressFragment;
import com.garreza.camera.navigation.IntentLauncher;
import com.garreza.camera.config.UsageRecorder;
import com.garreza.camera.settings.AppSettings;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daltedex.camera.popup.PopupAdController;
import com.daltedex.business.bbase;
import com.daltedex.privacywrapper.GdprWrapper;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Fixed description of one banner: the image and colors used to display it, plus the menu,
     * target and sub-target ids passed to startGalleryEdit when it is tapped.
     */
    class BannerItem {
        int id;
        String colorHex;
        /**
         * Two colors for the bottom-to-top gradient: the banner color fully opaque, then the same
         * color with zero alpha.
         */
        int[] gradientColors;
        int imageRes;
        int menuId;
        int targetId;
        int subTargetId;

        BannerItem(int id, String colorHex, int[] gradientColors, int imageRes, int menuId, int targetId, int subTargetId) {
            this.id = id;
            this.colorHex = colorHex;
            this.gradientColors = gradientColors;
            this.imageRes = imageRes;
            this.menuId = menuId;
            this.targetId = targetId;
            this.subTargetId = subTargetId;
        }
    }

    private ImageView bannerImage;
    private View bannerTransit, bannerBackground;
    /**
     * List order is display order; bannerIndex indexes this list, not the id field.
     */
    private ArrayList<BannerItem> banners = new ArrayList<BannerItem>() {
        {
            add(new BannerItem(6, "#B7AA82", new int[]{0xFFB7AA82, 0x00B7AA82}, R.mipmap.banner_main_6, R.id.menu_edit, R.id.makeup, -1));
            add(new BannerItem(5, "#468FC7", new int[]{0xFF468FC7, 0x00468FC7}, R.mipmap.banner_main_5, R.id.menu_edit, R.id.beauty, -1));
            add(new BannerItem(4, "#BF6AE7", new int[]{0xFFBF6AE7, 0x00BF6AE7}, R.mipmap.banner_main_4, R.id.menu_edit, R.id.sticker, 19));
            add(new BannerItem(1, "#F59809", new int[]{0xFFF59809, 0x00F59809}, R.mipmap.banner_main_1, R.id.menu_edit, R.id.shape, -1));
            add(new BannerItem(2, "#D1A17B", new int[]{0xFFD1A17B, 0x00D1A17B}, R.mipmap.banner_main_2, R.id.menu_edit, R.id.sticker, 18));
        }
    };
    /**
     * -1 means no banner has been shown yet; showNextBanner turns it into 0.
     */
    private int bannerIndex = -1;
    private boolean materialShown = false;
    private PopupAdController adHelper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Turns on BaseActivity's press-twice-to-exit handling for this screen.
        pressBackToExit = true;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        bbase.material().exit().setExitFragmentProvider(ExitFragmentProviderImpl.create(ExitProgressFragment.Factory));

        findViewById(R.id.menu_camera).setOnClickListener(this);
        findViewById(R.id.menu_gallery).setOnClickListener(this);
        findViewById(R.id.menu_edit).setOnClickListener(this);
        findViewById(R.id.button_edit).setOnClickListener(this);
        findViewById(R.id.button_try).setOnClickListener(this);
        findViewById(R.id.menu_setting).setOnClickListener(this);
        findViewById(R.id.menu_beauty).setOnClickListener(this);
        ImageView editBtn = findViewById(R.id.button_edit);
        // Loads the drawable as a GIF and caches its source data on disk.
        Glide.with(this).load(R.drawable.makeup_edit_btn).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(editBtn);
        // The makeup tip shows only on the first creation, and its flag is cleared at once.
        if (AppSettings.isFirstShowMakeupTip()) {
            findViewById(R.id.new_tip).setVisibility(View.VISIBLE);
            AppSettings.setFirstShowMakeupTip(false);
        } else {
            findViewById(R.id.new_tip).setVisibility(View.GONE);
        }

        bannerImage = findViewById(R.id.banner);
        bannerImage.setOnClickListener(this);
        bannerTransit = findViewById(R.id.banner_transit);
        bannerBackground = findViewById(R.id.banner_background);

        GdprWrapper.Companion.getInstance(this).onEnterMainActivity();

        if (AppSettings.isFirstLaunch()) {
            AppSettings.setFirstLaunch(false);
        }

        UsageRecorder.recordUsage("/APP/MAIN_LAUNCH_PV");
    }

    @Override
    protected void onResume() {
        super.onResume();
        showNextBanner();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // After an entry material has been shown, the index resets so the next resume shows the
        // first banner.
        if (materialShown) {
            materialShown = false;
            bannerIndex = -1;
        }
    }

    @Override
    public boolean isEnterMaterialEnable() {
        // A missing extra defaults to true, so only an explicit false skips the controller.
        if (getIntent() != null) {
            boolean enterAd = getIntent().getBooleanExtra("flag_enter_ad", true);
            if (!enterAd) {
                return false;
            }
        }

        // A new controller is created on every check and kept so enterMaterialShowSuccess can
        // record the show on that same instance.
        adHelper = new PopupAdController();
        return adHelper.shouldShow();
    }

    @Override
    public void enterMaterialShowSuccess() {
        super.enterMaterialShowSuccess();
        if (adHelper != null) {
            adHelper.recordShown();
        }
        materialShown = true;
    }

    @Override
    protected boolean isExitMaterialEnable() {
        return true;
    }

    @Override
    public void onHomeKey() {
        super.onHomeKey();
        bannerIndex = -1;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.menu_camera) {
            IntentLauncher.startCameraActivity(this);
            UsageRecorder.recordUsage("/APP/MAIN_CAMERA_PV");
        } else if (v.getId() == R.id.menu_gallery) {
            IntentLauncher.startGalleryDefault(this);
            UsageRecorder.recordUsage("/APP/MAIN_MENU_GALLERY_CLICK_PV");
        } else if (v.getId() == R.id.menu_edit) {
            IntentLauncher.startGalleryEdit(this, R.id.menu_edit, -1, -1, 1);
            UsageRecorder.recordUsage("/APP/MAIN_MENU_EDIT_CLICK_PV");
        } else if (v.getId() == R.id.button_edit) {
            IntentLauncher.startGalleryEdit(this, R.id.menu_edit, R.id.makeup, -1, 9);
            UsageRecorder.recordUsage("/APP/MAIN_BUTTON_EDIT_MAKEUP_CLICK_PV");
        } else if (v.getId() == R.id.button_try || v.getId() == R.id.banner) {
            // The index is -1 only before the first resume, or after a reset while paused, and
            // then the tap does nothing.
            if (bannerIndex != -1) {
                BannerItem banner = banners.get(bannerIndex);
                // Example: bannerIndex 2 selects the entry with id 4, which passes menu_edit,
                // sticker and sub-target 19.
                IntentLauncher.startGalleryEdit(this, banner.menuId, banner.targetId, banner.subTargetId, 3);
                UsageRecorder.recordUsage("/APP/MAIN_BANNER_CLICK_PV", String.valueOf(bannerIndex));
            }
        } else if (v.getId() == R.id.menu_setting) {
            IntentLauncher.startSettingActivity(this);
            UsageRecorder.recordUsage("/APP/MAIN_SETTING_PV");
        } else if (v.getId() == R.id.menu_beauty) {
            IntentLauncher.startGalleryEdit(this, R.id.menu_edit, R.id.beauty, -1, 8);
            UsageRecorder.recordUsage("/APP/MAIN_BEAUTY_PV");
        }
    }

    private void showNextBanner() {
        if (null != banners && banners.size() > 0) {
            // Example: with five entries, -1 becomes 0 and 4 wraps to 0; the same index is logged
            // as the show event's value.
            bannerIndex = (bannerIndex + 1) % banners.size();
            BannerItem banner = banners.get(bannerIndex);
            bannerImage.setImageResource(banner.imageRes);
            bannerBackground.setBackgroundColor(Color.parseColor(banner.colorHex));
            bannerTransit.setBackground(new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, banner.gradientColors));

            UsageRecorder.recordUsage("/APP/MAIN_BANNER_SHOW_PV", String.valueOf(bannerIndex));
        }
    }
}
