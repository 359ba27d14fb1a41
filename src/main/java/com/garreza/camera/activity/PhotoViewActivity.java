/*
 * Full-screen pager over the photos cached in PhotoCache.photos, opened at the "index" extra, with
 * a title showing position/total and share, delete and edit actions. currentIndex follows page
 * changes and drives share and edit, while delete and the info menu read the position back from
 * the title text. Deleting removes the file, rescans it and drops it from the local list; the
 * deleted flag goes to the gallery when back is pressed. Tapping a photo toggles the top and
 * bottom bars, and the edit button's frame animation runs only between onResume and onPause.
 */
package com.garreza.camera.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garreza.camera.R;
import com.garreza.camera.config.UsageRecorder;
import com.garreza.camera.extension.AnimationExt;
import com.garreza.camera.extension.DialogExt;
import com.garreza.camera.gallery.adapter.PhotoPagerAdapter;
import com.garreza.camera.gallery.callback.PhotoTapListener;
import com.garreza.camera.gallery.model.Photo;
import com.garreza.camera.gallery.model.PhotoCache;
import com.garreza.camera.navigation.IntentLauncher;
import com.garreza.camera.util.ShareUtils;
import com.garreza.camera.widget.PhotoViewPager;
import com.evrelia.camera.media.MediaFiles;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoViewActivity extends BaseActivity implements View.OnClickListener, PhotoTapListener {

    private PhotoViewPager viewPager;
    private PhotoPagerAdapter adapter;
    private Toolbar toolbar;
    private TextView titleText;
    private int currentIndex;
    /**
     * Filled by addAll from the cache, so removals here change only this list, not the
     * PhotoCache.photos list.
     */
    private List<Photo> photos = new ArrayList<>();
    private Dialog deleteDialog;
    /**
     * True after any delete, and passed to startGalleryWithUpdate on back.
     */
    private Boolean deleted = false;
    private AppBarLayout appBar;
    private LinearLayout bottomBar;
    /**
     * Whether onPhotoTap last hid the bars; each tap flips it.
     */
    private boolean barsHidden = false;

    private AnimationDrawable editAnimation;
    private ImageView editButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        initViews();
        initData();
        initDeleteDialog();
        // Keeps currentIndex and the title in step with paging and records a view event. The first
        // page gets its own event below, because setCurrentItem in initData runs before this
        // listener is added.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentIndex = position;
                updateIndicator(currentIndex);
                UsageRecorder.recordUsage("/APP/GALLERY_PHOTO_SHOW_PV");
            }
        });
        UsageRecorder.recordUsage("/APP/GALLERY_PHOTO_SHOW_PV");
    }


    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(R.drawable.ic_back);
        titleText = findViewById(R.id.toolbar_title);
        viewPager = findViewById(R.id.photo_view_pager);
        findViewById(R.id.share_photo).setOnClickListener(this);
        findViewById(R.id.delete_photo).setOnClickListener(this);
        editButton = findViewById(R.id.edit_photo);
        editButton.setOnClickListener(this);

        // The frame animation becomes the edit button image and is started in onResume.
        editAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_frame_edit);
        editButton.setImageDrawable(editAnimation);
        appBar = findViewById(R.id.appBar);
        bottomBar = findViewById(R.id.photo_view_bottom_bar);
    }

    /**
     * A null cache gives an empty pager showing 0/0 with all actions disabled. The "index" extra
     * defaults to 0.
     */
    private void initData() {
        Intent intent = getIntent();
        List<Photo> cachedPhotos = PhotoCache.photos;
        if (cachedPhotos != null) {
            photos.addAll(cachedPhotos);
        }
        currentIndex = intent.getIntExtra("index", 0);
        adapter = new PhotoPagerAdapter(getSupportFragmentManager(), photos, this);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentIndex, false);
        updateIndicator(currentIndex);
    }

    private void initDeleteDialog() {
        deleteDialog = DialogExt.make(this, R.layout.dialog_delete_photo, new DialogExt.IOnDialogClickListener() {
            @Override
            public void onDialogClickOk(View v) {
                // The shown photo's index is read back from the "n/total" title
                int index = Integer.parseInt(titleText.getText().toString().split("/")[0]) - 1;
                // The file is deleted before the list entry is removed, while index still points
                // at it.
                deletePhotoFile(photos.get(index).getPath());
                photos.remove(index);
                // After the removal, index points at the photo that slid into that slot; for
                // example, deleting 3 of 5 shows 3/4, and deleting the only photo shows 0/0.
                updateIndicator(index);
                adapter.notifyDataSetChanged();
                deleted = true;
            }

            @Override
            public void onDialogClickCancel(View v) {
            }
        });
    }

    /**
     * Skips empty paths. The scanner is notified only when delete returns true, and any exception
     * is printed, not thrown.
     */
    private void deletePhotoFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        try {
            File f = new File(path);
            if (f.exists()) {
                if (f.delete()) {
                    MediaFiles.scanFile(this, path);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The title is 1-based while photos exist, so index 0 of 7 reads 1/7. With no photos, index 0
     * reads 0/0 and share, delete and edit are disabled.
     */
    private void updateIndicator(int index) {

        int showIndex = index;
        if (photos.size() > 0) {
            showIndex = index + 1;
        }

        titleText.setText(showIndex + "/" + photos.size());

        if (photos.size() > 0) {
            findViewById(R.id.share_photo).setEnabled(true);
            findViewById(R.id.delete_photo).setEnabled(true);
            findViewById(R.id.edit_photo).setEnabled(true);
        } else {
            findViewById(R.id.share_photo).setEnabled(false);
            findViewById(R.id.delete_photo).setEnabled(false);
            findViewById(R.id.edit_photo).setEnabled(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (editAnimation != null) {
            editAnimation.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (editAnimation != null) {
            editAnimation.stop();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Always returns true, so the menu event is not passed on.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.photo_info:
                Intent intent = new Intent(this, PhotoInfoActivity.class);
                Bundle bundle = new Bundle();
                // The index comes from the title. The range check skips opening info when the list
                // is empty, where 0/0 gives -1.
                int index = Integer.parseInt(titleText.getText().toString().split("/")[0]) - 1;
                if (index < 0 || index >= photos.size()) {
                    break;
                }
                bundle.putSerializable("photo", photos.get(index));
                intent.putExtras(bundle);
                startActivity(intent);
                UsageRecorder.recordUsage("/APP/PHOTO_INFO_ENTER_PV");
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_info_menu, menu);
        return true;
    }

    /**
     * Back always reopens the gallery with the deleted flag and finishes, rather than returning to
     * the previous screen.
     */
    @Override
    public void onBackPressed() {
        IntentLauncher.startGalleryWithUpdate(this, deleted);
        finish();
    }

    /**
     * Share and edit use currentIndex and are skipped when it is past the end of the list; delete
     * only opens the confirmation dialog.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.delete_photo) {
            if (deleteDialog != null) {
                deleteDialog.show();
            }
            UsageRecorder.recordUsage("/APP/DELETE_PHOTO_PV");
        } else if (v.getId() == R.id.share_photo && photos != null && photos.size() > currentIndex) {
            ShareUtils.share(this, Uri.fromFile(new File(photos.get(currentIndex).getPath())));
            UsageRecorder.recordUsage("/APP/SHARE_PHOTO_PV");
        } else if (v.getId() == R.id.edit_photo && photos != null && photos.size() > currentIndex) {
            IntentLauncher.startPhotoEdit(this, photos.get(currentIndex).getPath(), 0);
            UsageRecorder.recordUsage("/APP/EDIT_PHOTO_PV");
        }
    }

    /**
     * Bars are set to GONE or VISIBLE first, and the fade animation is started on the view after
     * that.
     */
    @Override
    public void onPhotoTap() {
        if (!barsHidden) {
            appBar.setVisibility(View.GONE);
            AnimationExt.doAnimation(appBar, R.anim.fade_out);
            bottomBar.setVisibility(View.GONE);
            AnimationExt.doAnimation(bottomBar, R.anim.fade_out);
            barsHidden = true;
        } else {
            appBar.setVisibility(View.VISIBLE);
            AnimationExt.doAnimation(appBar, R.anim.fade_in);
            bottomBar.setVisibility(View.VISIBLE);
            AnimationExt.doAnimation(bottomBar, R.anim.fade_in);
            barsHidden = false;
        }
    }
}
