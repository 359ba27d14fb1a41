/*
 * A crop editing screen: onViewCreated loads the image named by the "path" argument into a
 * CropImageView with free cropping, and the 1:1, 16:9, free and reset buttons switch the crop
 * between fixed and free aspect ratios. After each click, updateRatioIcons swaps the button
 * drawables and keeps the edited flag that onCancel reads. onConfirm writes the cropped bitmap to
 * a new file and hands its path to the host activity through IPictureEditListener. The host must
 * implement that interface or onAttach throws, and the loaded source bitmap is recycled when the
 * view is destroyed.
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

import vip.frendy.edit.common.Common;
import vip.frendy.edit.crop.CropImageView;
import vip.frendy.edit.interfaces.IPictureEditListener;

public class FragmentEditCrop extends BaseEditFragment implements View.OnClickListener {

    private CropImageView cropView;

    private IPictureEditListener listener;
    private Bitmap sourceBitmap;
    private String path;

    private TextView resetView;
    private ImageView ratio11View;
    private ImageView ratio169View;
    private ImageView freedomView;

    /**
     * Set by any ratio or free click and cleared by reset; onCancel shows the exit dialog only
     * while it is true.
     */
    private boolean edited = false;

    public static FragmentEditCrop newInstance(final Bundle args) {
        final FragmentEditCrop fragment = new FragmentEditCrop();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing at attach lets later callbacks rely on the cast; onDetach nulls the listener
        // again, which is why every use is null-checked.
        if (!(context instanceof IPictureEditListener)) {
            throw new IllegalStateException("The activity used " + FragmentEditCrop.class.getSimpleName() + " should impl IPictureEditListener...");
        }
        listener = (IPictureEditListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_crop;
    }

    @Override
    protected void initViews() {
        cropView = rootView.findViewById(R.id.pic);

        resetView = rootView.findViewById(R.id.reset);
        ratio11View = rootView.findViewById(R.id.ratio_1_1);
        ratio169View = rootView.findViewById(R.id.ratio_16_9);
        freedomView = rootView.findViewById(R.id.freedom);

    }

    @Override
    protected void initData() {
        ratio11View.setOnClickListener(this);
        ratio169View.setOnClickListener(this);
        freedomView.setOnClickListener(this);
        resetView.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments or a context nothing is loaded, so cropView stays empty and
        // sourceBitmap stays null.
        if (getArguments() == null || getContext() == null) {
            return;
        }
        path = getArguments().getString("path");
        sourceBitmap = BitmapLoader.loadBitmap(getContext(), path);
        cropView.setImageBitmap(sourceBitmap);
        cropView.setGuidelines(1);
        cropView.setFixedAspectRatio(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ratio_1_1) {
            cropView.setFixedAspectRatio(true);
            // The pair is a ratio, not a size: 10:10 gives a square window, and 160:90 below
            // reduces to 16:9.
            cropView.setAspectRatio(10, 10);
            UsageRecorder.recordUsage("/APP/EDIT_ADJUST_1_1_CROP_CLICK_PV");
        } else if (v.getId() == R.id.ratio_16_9) {
            cropView.setFixedAspectRatio(true);
            cropView.setAspectRatio(160, 90);
            UsageRecorder.recordUsage("/APP/EDIT_ADJUST_16_9_CROP_CLICK_PV");
        } else if (v.getId() == R.id.freedom) {
            cropView.setFixedAspectRatio(false);
            UsageRecorder.recordUsage("/APP/EDIT_ADJUST_FREEDOM_CROP_CLICK_PV");
        } else if (v.getId() == R.id.reset) {
            // Reset only turns the fixed ratio off here; it leaves the current crop window as it
            // is.
            cropView.setFixedAspectRatio(false);
            UsageRecorder.recordUsage("/APP/EDIT_ADJUST_RESET_CROP_CLICK_PV");
        }
        // Runs for every click, so an id outside the four branches still marks the screen as
        // edited.
        updateRatioIcons(v.getId());
    }

    private void updateRatioIcons(int checkedId) {
        if (ratio169View == null || ratio11View == null || freedomView == null || resetView == null) {
            return;
        }

        // Set before the branches so every ratio choice counts as an edit; only the reset branch
        // clears it again.
        edited = true;
        if (checkedId == R.id.ratio_1_1) {
            ratio11View.setImageResource(R.drawable.ic_crop_1_1_b);
            ratio169View.setImageResource(R.drawable.ic_crop_16_9);
            freedomView.setImageResource(R.drawable.ic_crop_freedom);
            resetView.setBackgroundResource(R.drawable.bg_reset_b);
        } else if (checkedId == R.id.ratio_16_9) {
            ratio11View.setImageResource(R.drawable.ic_crop_1_1);
            ratio169View.setImageResource(R.drawable.ic_crop_16_9_b);
            freedomView.setImageResource(R.drawable.ic_crop_freedom);
            resetView.setBackgroundResource(R.drawable.bg_reset_b);
        } else if (checkedId == R.id.freedom) {
            ratio11View.setImageResource(R.drawable.ic_crop_1_1);
            ratio169View.setImageResource(R.drawable.ic_crop_16_9);
            freedomView.setImageResource(R.drawable.ic_crop_freedom_b);
            resetView.setBackgroundResource(R.drawable.bg_reset_b);
        } else if (checkedId == R.id.reset) {
            ratio11View.setImageResource(R.drawable.ic_crop_1_1);
            ratio169View.setImageResource(R.drawable.ic_crop_16_9);
            // Reset leaves free cropping on, so the free icon is shown as selected while the reset
            // button returns to its unpressed background.
            freedomView.setImageResource(R.drawable.ic_crop_freedom_b);
            resetView.setBackgroundResource(R.drawable.bg_reset_a);
            edited = false;
        }
    }

    @Override
    public void onConfirm() {
        super.onConfirm();
        // When no cropped image comes back, nothing is written, the host is not called and no
        // usage is recorded.
        Bitmap croppedImage = cropView.getCroppedImage();
        if (croppedImage != null) {
            // Each confirm writes to a new file at quality 100; the bitmap is recycled afterwards
            // because only the path is passed on.
            String tempPath = MediaFiles.buildFileName(1, true);
            Common.writeImage(croppedImage, tempPath, 100);
            if (!croppedImage.isRecycled()) {
                croppedImage.recycle();
            }
            if (listener != null) {
                listener.onPictureEditApply(0, tempPath);
            }
            UsageRecorder.recordUsage("/APP/EDIT_ADJUST_SAVE_CLICK_PV");
        }
    }

    @Override
    public void onCancel() {
        super.onCancel();
        // Confirming the dialog cancels the edit, while dismissing it keeps the user in the
        // editor; the cancel click is recorded in both cases.
        if (edited) {
            DialogExt.make(getActivity(), R.layout.dialog_exit_edit, new DialogExt.IOnDialogClickListener() {
                @Override
                public void onDialogClickOk(View view) {
                    if (listener != null) {
                        listener.onPictureEditCancel(0);
                    }
                }

                @Override
                public void onDialogClickCancel(View view) {

                }
            }).show();
        } else {
            if (listener != null) {
                listener.onPictureEditCancel(0);
            }
        }
        UsageRecorder.recordUsage("/APP/EDIT_ADJUST_CANCEL_CLICK_PV");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The source bitmap is recycled when the view goes away; a new view loads it again in
        // onViewCreated.
        recycleBitmap();
    }

    private void recycleBitmap() {
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
    }
}
