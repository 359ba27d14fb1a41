/*
 * Lets the user paint lip color over an image and then either hand the result to the host activity
 * or discard it. initViews builds a horizontal color list, and initData reads the "path" and
 * "ShowTab" arguments to set up the ColorfulView, the stroke width and whether the controls start
 * visible. The view reports each stroke back through OnPathColorUpdated, which sets pathEdited.
 * That flag decides whether onConfirm and getResultPath write the painted bitmap to a new file or
 * return the original path. While the controls are shown, confirm and cancel only close them; the
 * host is told only when they are called with the controls hidden.
 */
package com.garreza.camera.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garreza.camera.R;
import com.garreza.camera.adapter.ColorAdapter;
import com.garreza.camera.config.ColorPalette;
import com.garreza.camera.config.UsageRecorder;
import com.garreza.camera.extension.DialogExt;
import com.garreza.camera.widget.LevelSeekBar;
import com.evrelia.camera.media.MediaFiles;
import com.evrelia.camera.util.BitmapLoader;

import vip.frendy.edit.colorful.ColorfulUtils;
import vip.frendy.edit.colorful.ColorfulView;
import vip.frendy.edit.common.Common;
import vip.frendy.edit.interfaces.IPictureEditListener;

/**
 * 编辑-口红
 */
public class FragmentEditLip extends BaseEditFragment implements View.OnClickListener, LevelSeekBar.OnSeekBarLevelChangeListener, ColorfulView.OnPathColorUpdatedListener {


    /**
     * Host activity, set in onAttach and cleared in onDetach; while it is null, onConfirm and
     * onCancel skip every branch that closes controls or notifies the host.
     */
    private IPictureEditListener pictureEditListener;
    /**
     * Starts in COLOR mode; the eraser click toggles it, and picking a color always forces it back
     * to COLOR.
     */
    private ColorfulUtils.Type paintType = ColorfulUtils.Type.COLOR;
    private ColorfulView colorfulView;
    private ImageView eraserButton;
    private ImageView forwardButton;
    private ImageView backwardButton;
    private LevelSeekBar pathWidthSeekBar;

    private RecyclerView colorList;
    private ColorAdapter colorAdapter;
    /**
     * Index into widthLevels; the default 3 gives a stroke width of 30 and a touch circle radius
     * of 30 + 10 = 40.
     */
    private int levelIndex = 3;
    private int[] widthLevels = new int[]{10, 15, 20, 30, 40};
    /**
     * Added to the stroke width to get the radius of the touch circle the view draws.
     */
    private int touchRadiusPadding = 10;
    private String imagePath;
    private Bitmap originalBitmap;
    /**
     * Set to true on the first path update; it selects between writing a new file and reusing
     * imagePath.
     */
    private boolean pathEdited = false;
    private LinearLayout colorLayout;
    private LinearLayout seekBarLayout;
    /**
     * Mirrors the "ShowTab" argument and is cleared once confirm or cancel closes the controls.
     */
    private boolean showTabs;
    private boolean pendingFlag  = false;

    public static FragmentEditLip newInstance(Bundle bundle) {

        FragmentEditLip fragment = new FragmentEditLip();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Fails fast if the host cannot receive apply and cancel results.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IPictureEditListener) {
            this.pictureEditListener = (IPictureEditListener) context;
        } else {
            throw new IllegalStateException("The activity used " + FragmentEditLip.class.getSimpleName() + " should impl IPictureEditListener...");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        pictureEditListener = null;
    }

    /**
     * Only the eraser button is handled; each click flips the mode, for example COLOR to ERASER,
     * and updates its icon.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.eraser:
                if (colorfulView != null) {
                    paintType = paintType == ColorfulUtils.Type.COLOR ? ColorfulUtils.Type.ERASER : ColorfulUtils.Type.COLOR;
                    colorfulView.setPaintType(paintType);
                    updateEraserIcon(paintType);

                    UsageRecorder.recordEvent("/APP/EDIT_MAKEUP_LIP_ERASER_CLICK_PV");
                }
                break;
        }
    }

    /**
     * Accepts exactly two ImageViews, forward first and backward second, and resets both to their
     * plain icons; updateUndoRedoIcons does nothing until they arrive.
     */
    @Override
    public void onUpdate(Object... objects) {
        super.onUpdate(objects);
        if (objects.length == 2 && objects[0] instanceof ImageView && objects[1] instanceof ImageView) {
            this.forwardButton = (ImageView) objects[0];
            this.backwardButton = (ImageView) objects[1];
            forwardButton.setImageResource(R.drawable.ic_photo_forward);
            backwardButton.setImageResource(R.drawable.ic_photo_backward);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_color;
    }

    @Override
    protected void initViews() {
        colorfulView = rootView.findViewById(R.id.pic);
        eraserButton = rootView.findViewById(R.id.eraser);
        pathWidthSeekBar = rootView.findViewById(R.id.path_width);

        this.colorList = rootView.findViewById(R.id.filter_listView);
        this.colorLayout = rootView.findViewById(R.id.rv_layout);
        this.seekBarLayout = rootView.findViewById(R.id.seekbar_layout);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        colorList.setLayoutManager(layoutManager);
        this.colorAdapter = new ColorAdapter(getActivity(), ColorPalette.getLipItems());
        colorList.setAdapter(colorAdapter);
        // Choosing a color also leaves eraser mode, so the next stroke paints with the new color.
        colorAdapter.setOnColorSelectedListener(new ColorAdapter.OnColorSelectedListener() {
            @Override
            public void onColorSelected(ColorPalette.ColorItem colorItem) {
                if (colorfulView != null) {
                    colorfulView.changeColor(colorItem.color);
                    paintType = ColorfulUtils.Type.COLOR;
                    colorfulView.setPaintType(paintType);
                    updateEraserIcon(paintType);

                    UsageRecorder.recordUsage("/APP/EDIT_MAKEUP_LIP_COLOR_CLICK_PV", Integer.toHexString(colorItem.color));
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Listeners are attached before the argument checks, so the buttons respond even if the
        // image fails to load.
        eraserButton.setOnClickListener(this);
        pathWidthSeekBar.setOnSeekBarLevelChangeListener(this);
        if (getArguments() == null || getContext() == null) {
            return;
        }
        imagePath = getArguments().getString("path");
        // The bitmap only shows that the image can be read; the view gets the path separately and
        // this bitmap is recycled in onDestroy. A null result leaves the view unconfigured.
        this.originalBitmap = BitmapLoader.loadBitmap(getContext(), imagePath);
        if (this.originalBitmap == null) {
            return;
        }

        showTabs = getArguments().getBoolean("ShowTab");
        // With controls, the first palette color is preselected and painting is on; without them,
        // painting is off and the color is set to 0xFFFFFF.
        if(showTabs){

            this.seekBarLayout.setVisibility(View.VISIBLE);
            this.colorLayout.setVisibility(View.VISIBLE);
            colorfulView.changeColor(ColorPalette.getLipItems().get(0).color);
            colorfulView.setPaintEnable(true);
        }else{

            this.seekBarLayout.setVisibility(View.GONE);
            this.colorLayout.setVisibility(View.GONE);
            colorfulView.changeColor(0xFFFFFF);
            colorfulView.setPaintEnable(false);
        }

        colorfulView.setBackgroundResource(imagePath);
        colorfulView.setPaintType(paintType);
        colorfulView.setOnPathColorUpdatedListener(this);
        pathWidthSeekBar.updateLevelButton(levelIndex);
        // Must use the same level as updateLevelButton so the seek bar, stroke width and touch
        // circle agree.
        colorfulView.setTouchCircleR(widthLevels[levelIndex] + touchRadiusPadding);
        colorfulView.setWidth(widthLevels[levelIndex]);
        updateEraserIcon(paintType);
        colorfulView.setOnPathColorUpdatedListener(this);
    }

    /**
     * Levels at or past the end of widthLevels are ignored. Level 0, for example, gives width 10
     * and radius 20, and the circle is shown for 500 ms as a preview.
     */
    @Override
    public void onSeekBarLevelChanged(int curLevel) {
        if (colorfulView == null || widthLevels.length <= curLevel) {
            return;
        }
        levelIndex = curLevel;
        colorfulView.setWidth(widthLevels[curLevel]);
        colorfulView.setTouchCircleR(widthLevels[curLevel] + touchRadiusPadding);
        colorfulView.showTouchCircle(true);
        colorfulView.postDelayed(new Runnable() {
            @Override
            public void run() {
                colorfulView.showTouchCircle(false);
            }
        }, 500);
    }


    /**
     * Returns before super.onConfirm when there is no view. A null painted bitmap also returns
     * early, so neither the host nor the usage event is reached.
     */
    @Override
    public void onConfirm() {
        if (colorfulView == null) {
            return;
        }
        super.onConfirm();

        String savePath = imagePath;
        if (pathEdited) {
            Bitmap saveBitmap = colorfulView.getColorBitmap();
            if (saveBitmap == null) {
                return;
            }
            // Each edited confirm builds a fresh file name and writes at quality 100, then
            // recycles the bitmap it was given.
            savePath = MediaFiles.buildFileName(1, true);
            Common.writeImage(saveBitmap, savePath, 100);
            if (!saveBitmap.isRecycled()) {
                saveBitmap.recycle();
            }
        }
        if (pictureEditListener != null) {
            // With controls shown, this call only hides them and turns painting off; savePath
            // reaches the host only on a call made with them hidden.
            if(showTabs) {
                seekBarLayout.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                showTabs = false;
                colorfulView.setPaintEnable(false);
            }else {
                pictureEditListener.onPictureEditApply(0, savePath);
            }
        }

        UsageRecorder.recordEvent("/APP/EDIT_MAKEUP_SAVE_PV");
    }

    /**
     * While the controls are shown, cancel only closes them and disables painting. If strokes
     * exist, a dialog asks first, and confirming clears the painted paths. Without the controls,
     * cancel goes to the host.
     */
    @Override
    public void onCancel() {
        super.onCancel();
        if (pictureEditListener != null) {
            if(showTabs) {
                if(pathEdited){
                    DialogExt.make(getActivity(), R.layout.dialog_exit_edit, new DialogExt.IOnDialogClickListener() {
                        @Override
                        public void onDialogClickOk(View dialogView) {
                            seekBarLayout.setVisibility(View.GONE);
                            colorLayout.setVisibility(View.GONE);
                            showTabs = false;
                            colorfulView.setPaintEnable(false);
                            // Resetting the color and clearing the paths drops the strokes the
                            // user chose to discard.
                            colorfulView.changeColor(0xFFFFFF);
                            colorfulView.clearColorPath();
                            // editListener is inherited; onDone tells it that the controls have
                            // closed.
                            if(editListener!= null){
                                editListener.onDone();
                            }
                        }

                        // Dismissing the dialog leaves the controls and strokes untouched.
                        @Override
                        public void onDialogClickCancel(View dialogView) {

                        }
                    }).show();
                }else{
                    seekBarLayout.setVisibility(View.GONE);
                    colorLayout.setVisibility(View.GONE);
                    showTabs = false;
                    colorfulView.setPaintEnable(false);
                    if(editListener!= null){
                        editListener.onDone();
                    }
                }
            }else {
                pictureEditListener.onPictureEditCancel(0);
            }
        }
        UsageRecorder.recordEvent("/APP/EDIT_MAKEUP_CANCEL_PV");
    }

    /**
     * Returns a file path. With edits, every call writes a new file. Returns ""
     * when there is no view and null when the painted bitmap is unavailable.
     */
    @Override
    public String getResultPath() {
        if (colorfulView == null) {
            return "";
        }
        if (pathEdited) {
            Bitmap saveBitmap = colorfulView.getColorBitmap();
            if (saveBitmap == null) {
                return null;
            }
            String savePath = MediaFiles.buildFileName(1, true);
            Common.writeImage(saveBitmap, savePath, 100);
            if (!saveBitmap.isRecycled()) {
                saveBitmap.recycle();
            }
            return savePath;
        } else {
            return imagePath;
        }
    }

    /**
     * Called by the view after each path change. It refreshes the undo and redo icons every time,
     * and records the event only on the first change.
     */
    @Override
    public void OnPathColorUpdated() {
        updateUndoRedoIcons();
        if (!pathEdited) {
            UsageRecorder.recordEvent("/APP/EDIT_MAKEUP_LIP_CHANGE");
            pathEdited = true;
        }
    }

    @Override
    public void OnPathEraserApplyed() {
    }

    /**
     * Shows the pressed icon variant while a step in that direction is available.
     */
    private void updateUndoRedoIcons() {
        if (colorfulView == null || forwardButton == null || backwardButton == null) {
            return;
        }
        forwardButton.setImageResource(colorfulView.canForward() ? R.drawable.ic_photo_forward_p : R.drawable.ic_photo_forward);
        backwardButton.setImageResource(colorfulView.canBackward() ? R.drawable.ic_photo_backward_p : R.drawable.ic_photo_backward);
    }

    /**
     * The pressed eraser icon marks eraser mode.
     */
    private void updateEraserIcon(ColorfulUtils.Type type) {
        if (type == ColorfulUtils.Type.ERASER) {
            eraserButton.setImageResource(R.drawable.ic_photo_eraser_p);
        } else if (type == ColorfulUtils.Type.COLOR) {
            eraserButton.setImageResource(R.drawable.ic_photo_eraser);
        }
    }

    /**
     * onRedo steps the painted paths forward, and onUndo steps them backward.
     */
    @Override
    public void onRedo() {
        super.onRedo();
        if (colorfulView != null) {
            colorfulView.forward();
        }
    }

    @Override
    public void onUndo() {
        super.onUndo();
        if (colorfulView != null) {
            colorfulView.backward();
        }
    }

    /**
     * Frees the check bitmap before the base class tears down.
     */
    @Override
    public void onDestroy() {
        recycleBitmap();
        super.onDestroy();
    }

    /**
     * Nulling the field makes a second call harmless.
     */
    private void recycleBitmap() {
        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
    }
}
