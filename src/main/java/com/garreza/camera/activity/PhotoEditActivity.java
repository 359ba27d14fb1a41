/*
 * Hosts the photo editor: a root main fragment shows the current image, one tool fragment at a
 * time is switched in over it, and the newest result can be exported to the gallery. The photo
 * path comes from the "arg" bundle. Each tool reports back through onPictureEditApply or
 * onPictureEditCancel, which pop the tool; on apply, the root is reloaded with resultPath if set,
 * else photoPath. The previous result file is deleted when a newer one replaces it and again on
 * finish, and saved and exiting decide whether onBackPressed asks before leaving the root.
 */
package com.garreza.camera.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.garreza.camera.R;
import com.garreza.camera.config.UsageRecorder;
import com.garreza.camera.edit.FragmentEditAdjust;
import com.garreza.camera.edit.FragmentEditBeautyFace;
import com.garreza.camera.edit.FragmentEditFilter;
import com.garreza.camera.edit.FragmentEditMain;
import com.garreza.camera.edit.FragmentEditMakeup;
import com.garreza.camera.edit.FragmentEditMosaic;
import com.garreza.camera.edit.FragmentEditShape;
import com.garreza.camera.edit.FragmentEditSticker;
import com.garreza.camera.extension.DialogExt;
import com.garreza.camera.navigation.IntentLauncher;
import com.evrelia.camera.media.MediaFiles;
import com.evrelia.camera.util.FileUtils;

import java.io.File;

import vip.frendy.edit.interfaces.IPictureEditListener;

public class PhotoEditActivity extends BaseFragmentActivity
        implements FragmentEditMain.ActionListener,
        FragmentEditMain.RouterListener,
        IPictureEditListener {


    /**
     * Path of the newest applied edit output, empty until a tool applies a change.
     * onPictureEditApply never sets it to photoPath, which keeps deleteTempFile from removing the
     * original photo.
     */
    private String resultPath = "";
    /**
     * Original photo path from the launch bundle. It stays empty if there is no bundle and becomes
     * null if the bundle has no "path" entry, which the null checks in onSave allow for.
     */
    private String photoPath = "";
    /**
     * Set by any export and cleared by each newer applied edit. Together with exiting, it stops
     * the unsaved-edits prompt.
     */
    private boolean saved = false;
    /**
     * Set once the user confirms leaving from the prompt, so the re-entrant onBackPressed call
     * goes straight to super.
     */
    private boolean exiting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_edit);
        setupFragments();
        trackLaunch();
    }

    /**
     * The root fragment is shown even with a null bundle. A "target_page" extra holds a tool view
     * id matched by onToolSelected; -1, or no extra, opens on the main screen.
     */
    private void setupFragments() {
        Bundle bundle = getIntent().getBundleExtra("arg");
        if (bundle != null) {
            photoPath = bundle.getString("path");
        }
        showFragment(R.id.content, FragmentEditMain.newInstance(bundle), true);

        if (bundle != null) {
            int targetPage = getIntent().getIntExtra("target_page", -1);
            if (targetPage != -1) {
                onToolSelected(targetPage, bundle);
            }
        }
    }

    /**
     * The "from" extra, 0 when absent, is recorded as the launch source.
     */
    protected void trackLaunch() {
        UsageRecorder.recordUsage("/APP/EDIT_LAUNCH_PV");
        if (getIntent() != null) {
            UsageRecorder.recordUsage("/APP/EDIT_LAUNCH_FROM_PV", String.valueOf(getIntent().getIntExtra("from", 0)));
        }
    }

    /**
     * Exports the edited result when one exists, otherwise the untouched original. With neither
     * path set, nothing happens and saved keeps its value.
     */
    @Override
    public void onSave() {
        if (resultPath != null && !resultPath.isEmpty()) {
            exportToGallery(resultPath);
        } else if (photoPath != null && !photoPath.isEmpty()) {
            exportToGallery(photoPath);
        }
    }

    /**
     * Copies the source into a new media file. The save screen is opened and the media scanner is
     * told about the file only if the copy exists afterwards. saved is set after either outcome.
     */
    private void exportToGallery(String path) {
        File fileDest = MediaFiles.createMediaFile(1, false);
        File src = new File(path);

        if (fileDest != null) {
            FileUtils.copyFile(src, fileDest);
        }

        if (fileDest != null && fileDest.exists()) {
            IntentLauncher.startPhotoSave(this, fileDest.getAbsolutePath());
            MediaFiles.scanFile(this, fileDest.getAbsolutePath());
        }
        saved = true;

    }

    /**
     * Maps a tool view id to its fragment, passing the bundle through, and records one usage event
     * per tool. An unknown id does nothing.
     */
    @Override
    public void onToolSelected(int tool, Bundle bundle) {
        if (tool == R.id.filter) {
            switchFragment(R.id.content, FragmentEditFilter.newInstance(bundle));
            UsageRecorder.recordUsage("/APP/EDIT_FILTER_LAUNCH_PV");
        } else if (tool == R.id.beauty) {
            switchFragment(R.id.content, FragmentEditBeautyFace.newInstance(bundle));
            UsageRecorder.recordUsage("/APP/EDIT_BEAUTY_PV");
        } else if (tool == R.id.adjust) {
            switchFragment(R.id.content, FragmentEditAdjust.newInstance(bundle));
            UsageRecorder.recordUsage("/APP/EDIT_ADJUST_CLICK_PV");
        } else if (tool == R.id.mosaic) {
            switchFragment(R.id.content, FragmentEditMosaic.newInstance(bundle));
            UsageRecorder.recordUsage("/APP/EDIT_MOSAIC_CLICK_PV");
        } else if (tool == R.id.shape) {
            switchFragment(R.id.content, FragmentEditShape.newInstance(bundle));
            UsageRecorder.recordUsage("/APP/EDIT_SHAPE_CLICK_PV");
        } else if (tool == R.id.sticker) {
            switchFragment(R.id.content, FragmentEditSticker.newInstance(bundle));
            UsageRecorder.recordUsage("/APP/EDIT_STICKER_CLICK_PV");
        } else if (tool == R.id.makeup) {
            switchFragment(R.id.content, FragmentEditMakeup.newInstance(bundle));
            UsageRecorder.recordUsage("/APP/EDIT_MAKEUP_PV");
        }
    }

    @Override
    public void onPictureEditApply(int eftId, String outputImagePath) {
        // A null output keeps the previous result, and so does a tool applied with no change, which
        // hands back the path it was given (the current result or the original photo). Otherwise
        // the older result file is deleted first, because only the newest one is referenced
        // afterwards, and the new result counts as unsaved.
        if (outputImagePath != null && !outputImagePath.equals(resultPath) && !outputImagePath.equals(photoPath)) {
            deleteTempFile();
            resultPath = outputImagePath;
            saved = false;
        }
        // Pops the tool fragment first, then reloads the root fragment with the current image.
        onBackPressed();
        updateMainFragment(TextUtils.isEmpty(resultPath) ? photoPath : resultPath);
    }

    /**
     * Cancel only pops the tool; resultPath and saved are untouched.
     */
    @Override
    public void onPictureEditCancel(int eftId) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // While a tool fragment is on top, back only pops it through super; the unsaved-edits
        // prompt can appear only at the root.
        if (rootFragment != currentFragment) {
            super.onBackPressed();
        } else {
            // Ask before leaving with unsaved edits
            if (!saved && !exiting && !TextUtils.isEmpty(resultPath)) {
                DialogExt.make(this, R.layout.dialog_exit_edit, new DialogExt.IOnDialogClickListener() {
                    @Override
                    public void onDialogClickOk(View v) {
                        exiting = true;
                        // Calls back in with exiting set, so the prompt is skipped and the
                        // activity leaves.
                        onBackPressed();
                    }

                    @Override
                    public void onDialogClickCancel(View v) {
                    }
                }).show();

            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Deletes the newest result file on every finish, exported or not; an export has already
     * copied it to a new media file.
     */
    @Override
    public void finish() {
        deleteTempFile();
        super.finish();
    }

    /**
     * Does nothing unless the root fragment is a FragmentEditMain, which also covers a null root.
     */
    private void updateMainFragment(String path) {
        if (rootFragment != null && rootFragment instanceof FragmentEditMain) {
            ((FragmentEditMain) rootFragment).loadImage(path);
        }
    }

    /**
     * Removes only the file named by resultPath and leaves the field unchanged, so
     * onPictureEditApply overwrites it right after.
     */
    private void deleteTempFile() {
        if (resultPath != null && !resultPath.isEmpty()) {
            File f = new File(resultPath);
            if (f.exists()) {
                f.delete();
            }
        }
    }
}
