/*
 * Rotates and flips an image loaded from the "path" argument as a BaseEditFragment child. Each
 * button builds a new bitmap from the current one and shows it, reset goes back to the loaded
 * bitmap, and updateButtonStates highlights the last button used and tracks whether a change is
 * pending. onConfirm and onCancel are the hooks a host calls for its ok and cancel buttons:
 * confirm writes the current bitmap to a new file and reports its path, and cancel asks for
 * confirmation only while a change is pending. The host activity must implement
 * IPictureEditListener or attaching fails.
 */
package com.garreza.camera.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garreza.camera.R;
import com.garreza.camera.config.UsageRecorder;
import com.garreza.camera.extension.DialogExt;
import com.evrelia.camera.util.BitmapLoader;
import com.evrelia.camera.media.MediaFiles;

import vip.frendy.base.BitmapExt;
import vip.frendy.edit.common.Common;
import vip.frendy.edit.interfaces.IPictureEditListener;

public class FragmentEditRotate extends BaseEditFragment implements View.OnClickListener {
    public static FragmentEditRotate newInstance(Bundle bundle) {
        FragmentEditRotate fragment = new FragmentEditRotate();
        fragment.setArguments(bundle);
        return fragment;
    }

    private IPictureEditListener pictureEditListener;
    private ImageView imageView;
    private ImageView rotateButton;
    private ImageView contraRotateButton;
    private ImageView upDownButton;
    private ImageView leftRightButton;
    private TextView resetButton;
    /**
     * Loaded once from the path; reset returns to this same object instead of reloading.
     */
    private Bitmap originalBitmap;
    private String imagePath;
    /**
     * Same object as originalBitmap until the first transform and again after reset.
     */
    private Bitmap currentBitmap = null;
    /**
     * True after any transform button and false again after reset; decides whether cancel shows
     * the exit dialog.
     */
    private boolean changed = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (!(context instanceof IPictureEditListener)) {
            // Attaching to an activity without IPictureEditListener fails at once with
            // IllegalStateException.
            throw new IllegalStateException("The activity used " + FragmentEditRotate.class.getSimpleName() + " should impl IPictureEditListener...");
        } else {
            pictureEditListener = (IPictureEditListener)context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach; onConfirm and onCancel check for null before using it.
        pictureEditListener = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_rotate;
    }

    @Override
    protected void initViews() {
        imageView = rootView.findViewById(R.id.pic);
        rotateButton = rootView.findViewById(R.id.rotate);
        contraRotateButton = rootView.findViewById(R.id.contrarotate);
        upDownButton = rootView.findViewById(R.id.updown);
        leftRightButton = rootView.findViewById(R.id.leftright);
        resetButton = rootView.findViewById(R.id.reset);
    }

    @Override
    protected void initData() {
        rotateButton.setOnClickListener(this);
        contraRotateButton.setOnClickListener(this);
        upDownButton.setOnClickListener(this);
        leftRightButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without arguments or a context nothing is loaded and currentBitmap stays null.
        if(getArguments() != null && getContext() != null) {
            imagePath = getArguments().getString("path");
            originalBitmap = BitmapLoader.loadBitmap(getContext(), imagePath);
            currentBitmap = originalBitmap;
            imageView.setImageBitmap(originalBitmap);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.rotate) {
            // Transforms build on the current result, so two rotate taps give 180 degrees in
            // total.
            currentBitmap = BitmapExt.rotateImage(currentBitmap, 90);
            imageView.setImageBitmap(currentBitmap);
            UsageRecorder.recordUsage("/APP/EDIT_ADJUST_LEFT_ROTATE_CLICK_PV");
        }else if(v.getId() == R.id.contrarotate) {
            currentBitmap = BitmapExt.rotateImage(currentBitmap, -90);
            imageView.setImageBitmap(currentBitmap);
            UsageRecorder.recordUsage("/APP/EDIT_ADJUST_RIGHT_ROTATE_CLICK_PV");
        }else if(v.getId() == R.id.updown) {
            // The scale pair differs from the left-right flip only in which axis gets -1.
            currentBitmap = BitmapExt.reverseImage(currentBitmap, 1, -1);
            imageView.setImageBitmap(currentBitmap);
            UsageRecorder.recordUsage("/APP/EDIT_ADJUST_VERTICAL_ROTATE_CLICK_PV");
        }else if(v.getId() == R.id.leftright) {
            currentBitmap = BitmapExt.reverseImage(currentBitmap, -1, 1);
            imageView.setImageBitmap(currentBitmap);
            UsageRecorder.recordUsage("/APP/EDIT_ADJUST_LEVEL_ROTATE_CLICK_PV");
        }else if(v.getId() == R.id.reset) {
            // Drops all transforms at once; there is no step-by-step undo.
            currentBitmap = originalBitmap;
            imageView.setImageBitmap(currentBitmap);
            UsageRecorder.recordUsage("/APP/EDIT_ADJUST_RESET_ROTATE_CLICK_PV");
        }
        // Runs for every tap so the highlighted button always matches the last action.
        updateButtonStates(v.getId());
    }

    private void updateButtonStates(int id) {
        // Returns before touching changed when any button is unbound.
        if(resetButton == null ||
                rotateButton == null ||
                contraRotateButton == null ||
                upDownButton == null ||
                leftRightButton == null) {
            return;
        }

        // Marks a change for every transform id; only the reset branch clears it. Example: rotate
        // then contrarotate leaves changed true although the picture looks like the original
        // again.
        changed = true;
        if(id == R.id.rotate){
            // The _b icon marks the last button used, and bg_reset_b marks reset as available; the
            // reset branch returns all of them to the plain images and bg_reset_a.
            resetButton.setBackgroundResource(R.drawable.bg_reset_b);
            rotateButton.setImageResource(R.drawable.ic_edit_rotate_b);
            contraRotateButton.setImageResource(R.drawable.ic_edit_contrarotate);
            upDownButton.setImageResource(R.drawable.ic_edit_updown);
            leftRightButton.setImageResource(R.drawable.ic_edit_leftright);
        }else if(id == R.id.contrarotate){
            resetButton.setBackgroundResource(R.drawable.bg_reset_b);
            rotateButton.setImageResource(R.drawable.ic_edit_rotate);
            contraRotateButton.setImageResource(R.drawable.ic_edit_contrarotate_b);
            upDownButton.setImageResource(R.drawable.ic_edit_updown);
            leftRightButton.setImageResource(R.drawable.ic_edit_leftright);
        }else if(id == R.id.updown){
            resetButton.setBackgroundResource(R.drawable.bg_reset_b);
            rotateButton.setImageResource(R.drawable.ic_edit_rotate);
            contraRotateButton.setImageResource(R.drawable.ic_edit_contrarotate);
            upDownButton.setImageResource(R.drawable.ic_edit_updown_b);
            leftRightButton.setImageResource(R.drawable.ic_edit_leftright);
        }else if(id == R.id.leftright){
            resetButton.setBackgroundResource(R.drawable.bg_reset_b);
            rotateButton.setImageResource(R.drawable.ic_edit_rotate);
            contraRotateButton.setImageResource(R.drawable.ic_edit_contrarotate);
            upDownButton.setImageResource(R.drawable.ic_edit_updown);
            leftRightButton.setImageResource(R.drawable.ic_edit_leftright_b);
        }else if(id == R.id.reset){
            resetButton.setBackgroundResource(R.drawable.bg_reset_a);
            rotateButton.setImageResource(R.drawable.ic_edit_rotate);
            contraRotateButton.setImageResource(R.drawable.ic_edit_contrarotate);
            upDownButton.setImageResource(R.drawable.ic_edit_updown);
            leftRightButton.setImageResource(R.drawable.ic_edit_leftright);
            changed = false;
        }
    }

    @Override
    public void onConfirm() {
        super.onConfirm();
        String filePath = MediaFiles.buildFileName(1, true);
        // Writes the current bitmap at quality 100, which is the original when no transform was
        // applied.
        Common.writeImage(currentBitmap, filePath, 100);
        if(pictureEditListener != null){
            pictureEditListener.onPictureEditApply(0, filePath);
        }
        UsageRecorder.recordUsage("/APP/EDIT_ADJUST_SAVE_CLICK_PV");
    }

    @Override
    public void onCancel() {
        super.onCancel();
        // With no pending change the editor is left at once without a dialog.
        if(changed) {
            DialogExt.make(getActivity(), R.layout.dialog_exit_edit, new DialogExt.IOnDialogClickListener() {
                @Override
                public void onDialogClickOk(View dialog) {
                    if(pictureEditListener != null) {
                        pictureEditListener.onPictureEditCancel(0);
                    }
                }

                @Override
                public void onDialogClickCancel(View dialog) {
                }
            }).show();
        }else {
            if (pictureEditListener != null) {
                pictureEditListener.onPictureEditCancel(0);
            }
        }
        // Recorded on every cancel, whether or not the dialog is later confirmed.
        UsageRecorder.recordUsage("/APP/EDIT_ADJUST_CANCEL_CLICK_PV");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Bitmaps are recycled when the view goes, after the base class cleanup.
        recycleBitmaps();
    }

    private void recycleBitmaps() {
        if(originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }

        if(currentBitmap != null) {
            currentBitmap.recycle();
            currentBitmap = null;
        }
    }
}
