/*
 * Gallery screen that lists device photos in groups. After the toolbar, adapter, presenter and
 * banner are set up, it requests camera, storage and phone-state permissions. Once they are
 * granted, a new thread asks the presenter to load photos, and showPhotos hands the loaded list
 * back to the presenter for grouping. showGroups and showEmpty then refill the adapter's list and
 * the shared PhotoCache.photos on the UI thread. A tap opens either the editor or the photo viewer
 * depending on the launch intent's extras, and back opens the camera or the main screen depending
 * on the from extra.
 */
package com.garreza.camera.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garreza.camera.R;
import com.garreza.camera.extension.HandlerExt;
import com.garreza.camera.extension.ToastExt;
import com.garreza.camera.gallery.adapter.DateGroupAdapter;
import com.garreza.camera.gallery.callback.GalleryCallback;
import com.garreza.camera.gallery.listener.PhotoClickListener;
import com.garreza.camera.gallery.model.Photo;
import com.garreza.camera.gallery.model.PhotoCache;
import com.garreza.camera.gallery.model.PhotoGroup;
import com.garreza.camera.gallery.presenter.GalleryPresenter;
import com.garreza.camera.gallery.presenter.GalleryView;
import com.garreza.camera.navigation.IntentLauncher;
import com.garreza.camera.config.UsageRecorder;
import com.garreza.camera.settings.AppSettings;
import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.HadesManager;
import com.gz.gb.gbpermisson.GbPermission;
import com.gz.gb.gbpermisson.action.Action;
import com.mobutils.android.mediation.api.IStripMaterial;

import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends BaseActivity implements PhotoClickListener, GalleryCallback {


    private RecyclerView photoRecyclerView;
    private DateGroupAdapter photoAdapter;
    private List<PhotoGroup> photoGroups;
    private GalleryView photoPresenter;

    private TextView titleView;
    private Toolbar toolbar;
    private Context self = this;
    /**
     * Holds -1 until trackLaunch reads it; it becomes 0 when the from extra is absent. A value of
     * 7 makes back return to the camera.
     */
    private int fromPage = -1;


    /**
     * Requested together in onCreate, and again when a new intent carries tips_photo_update.
     */
    private String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gallery);
        initViews();
        requestPermissions(permissions);
        if (AppSettings.isFirstLaunch()) {
            AppSettings.setFirstLaunch(false);
        }
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(R.drawable.ic_back);

        initTitle();

        photoGroups = new ArrayList<>();
        // These exact list objects are handed to the adapter, and later updates clear and refill
        // them in place instead of reassigning the fields.
        photoAdapter = new DateGroupAdapter(this, photoGroups, PhotoCache.photos, this);
        photoPresenter = new GalleryPresenter(this, this);

        photoRecyclerView = findViewById(R.id.date_photo_recycler_view);

        // A grid with a single span.
        photoRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        photoRecyclerView.setAdapter(photoAdapter);

        //加载banner
        loadBanner();

        trackLaunch();
    }

    private void initTitle() {
        titleView = findViewById(R.id.toolbar_title);
        if (getIntent() != null) {
            // Any next_page value other than -1 switches the title to the select-photo text;
            // otherwise the title set by the layout stays.
            int nextPage = getIntent().getIntExtra("next_page", -1);
            if (nextPage != -1) {
                titleView.setText(getResources().getString(R.string.select_photo));
            }
        }
    }

    protected void trackLaunch() {
        UsageRecorder.recordUsage("/APP/GALLERY_LAUNCH_PV");
        if (getIntent() != null) {
            // Falls back to 0 when the extra is missing, but fromPage stays -1 if there is no
            // intent at all.
            fromPage = getIntent().getIntExtra("from", 0);
            UsageRecorder.recordUsage("/APP/GALLERY_LAUNCH_FROM_PV", String.valueOf(fromPage));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Routes the toolbar's up arrow to the same back handling, which finishes the
            // activity.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super is not called here; instead the camera or main screen is started explicitly and
        // this activity finishes.
        if (fromPage == 7) {
            IntentLauncher.startCameraActivity(this);
        } else {
            IntentLauncher.startMainActivity(this, false);
        }
        finish();
    }

    private void requestPermissions(String... permissions) {
        GbPermission.with(this).permission(permissions).onGranted(new Action() {
            @Override
            public void onAction(List<String> permissions) {
                loadPhotos();
            }
        }).onDenied(new Action() {

            @Override
            public void onAction(List<String> permissions) {
                // On denial only a toast is shown and no load is started.
                ToastExt.show(self, getString(R.string.forbidden_to_read_external_storage));
            }
        }).start();
    }


    private void loadPhotos() {
        // Each call starts a new thread so that loading stays off the UI thread; showGroups and
        // showEmpty post their list changes back to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                photoPresenter.loadPhotos();
            }
        }).start();
    }

    @Override
    public void showPhotos(final List<Photo> photos) {
        // The loaded photos go straight back to the presenter's loadDatePhotos for grouping.
        photoPresenter.loadDatePhotos(photos);
    }

    /**
     * Synchronized because a later load can overlap an earlier one; both lists are cleared and
     * refilled on the UI thread, where the adapter reads them, just before the adapter is told.
     */
    @Override
    public synchronized void showGroups(final List<PhotoGroup> groups) {
        // This method runs on the loader thread, so the lists are refilled and the adapter is
        // notified on the UI thread.
        HandlerExt.postToUI(new Runnable() {
            @Override
            public void run() {
                photoGroups.clear();
                photoGroups.addAll(groups);

                // 重新放入图片缓冲中
                PhotoCache.photos.clear();
                // PhotoCache.photos becomes every group's photos joined in group order, so
                // onPhotoClick's position indexes across all groups. Example: groups of 3 and 2
                // photos give 5 entries, and position 3 is the first photo of the second group.
                for (int i = 0; i < groups.size(); i++) {
                    PhotoCache.photos.addAll(groups.get(i).getPhotos());
                }

                photoAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void showEmpty() {
        HandlerExt.postToUI(new Runnable() {
            @Override
            public void run() {
                // The null check covers a call arriving before initViews has created the adapter.
                if (photoAdapter != null) {
                    photoGroups.clear();
                    PhotoCache.photos.clear();
                    photoAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void loadBanner() {
        //从bbase中拿到配置
        int davinciId = bbase.account().getMaterial().getOthers().get(3).getDavinciId();
        final FrameLayout bannerContainer = findViewById(R.id.banner_container);
        // The container is made visible only when a strip loads successfully; on failure it keeps
        // its layout visibility.
        bbase.hades().showStrip(davinciId, bannerContainer, new HadesManager.OnStripMaterialFetchCallback() {
            @Override
            public void onSuccess(IStripMaterial stripMaterial) {
                bannerContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailed() {

            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Both extras default to false, so an intent without them does neither action.
        Boolean hasHeadTips = intent.getBooleanExtra("tips_photo_head", false);
        Boolean hasUpdateTips = intent.getBooleanExtra("tips_photo_update", false);
        if (hasHeadTips && photoRecyclerView != null) {
            photoRecyclerView.smoothScrollToPosition(0);
        }
        if (hasUpdateTips) {
            requestPermissions(permissions);
        }
    }

    @Override
    public void onPhotoClick(int position) {
        // The editor path requires the position to exist in PhotoCache.photos; an out-of-range
        // position or a missing intent falls back to the photo viewer.
        if (getIntent() != null && (PhotoCache.photos != null) && (PhotoCache.photos.size() > position)) {
            int nextPage = getIntent().getIntExtra("next_page", -1);
            // Only a next_page equal to menu_edit opens the editor. It receives the image path,
            // the two next-edit-page extras (default -1) and from (default 0); any other next_page
            // opens the viewer at the tapped position.
            if (nextPage != -1 && nextPage == R.id.menu_edit) {
                int nextEditPage = getIntent().getIntExtra("next_edit_page", -1);
                int nextEditPage2 = getIntent().getIntExtra("next_edit_page_2", -1);
                int from = getIntent().getIntExtra("from", 0);
                IntentLauncher.startPhotoEditWithPages(this, PhotoCache.photos.get(position).getPath(), nextEditPage, nextEditPage2, from);
            } else {
                IntentLauncher.startPhotoView(this, position);
            }
        } else {
            IntentLauncher.startPhotoView(this, position);
        }
    }

}
