/*
 * Lets the user recolor a photo by painting on a ColorfulView. Colors come from a horizontal
 * palette, stroke widths from a level seek bar, and undo/redo buttons are supplied by the host,
 * alongside an eraser toggle. initViews wires the palette and views. initData loads the image from
 * the "path" argument and, depending on the "ShowTab" flag, either opens the painting controls or
 * hides them and disables painting. Paint type, stroke width and change tracking live in fields
 * shared by the click, seek-bar and path callbacks. onConfirm, onCancel and getResultPath read
 * hasChanged to decide whether to write a new image file or reuse the input path, and whether to
 * ask before discarding.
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
 * 编辑页面--调色 Fragment
 */

public class FragmentEditHair extends BaseEditFragment
        implements View.OnClickListener, LevelSeekBar.OnSeekBarLevelChangeListener,
                    ColorfulView.OnPathColorUpdatedListener {

    /**
     * Creates the fragment with its arguments bundle; initData later reads the "path" string and
     * the "ShowTab" boolean from it.
     */
    public static FragmentEditHair newInstance(Bundle data) {
        FragmentEditHair f = new FragmentEditHair();
        f.setArguments(data);
        return f;
    }

    /**
     * Host activity set in onAttach and cleared in onDetach, so every use below is null-checked.
     */
    private IPictureEditListener pictureEditListener;
    /**
     * Loaded in initData only to test that the image can be read; the view draws from the path
     * instead, and onDestroy recycles this copy.
     */
    private Bitmap originalBitmap;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time so that the later apply and cancel calls always have a receiver.
        if(context instanceof IPictureEditListener)
            this.pictureEditListener = ((IPictureEditListener) context);
        else
            throw new IllegalStateException("The activity used "
                        + FragmentEditHair.class.getSimpleName()
                        + " should impl IPictureEditListener...");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.pictureEditListener = null;
    }

    @Override
    public void onClick(View v) {
        // Flips between COLOR and ERASER and keeps the field, the view and the icon in step; it
        // does nothing before colorfulView is bound.
        if (v.getId() == R.id.eraser) {
            if (colorfulView != null) {
                paintType = (paintType == ColorfulUtils.Type.COLOR ? ColorfulUtils.Type.ERASER :
                        ColorfulUtils.Type.COLOR);
                colorfulView.setPaintType(paintType);
                updateEraserIcon(paintType);

                // user operator
                UsageRecorder.recordUsage("/APP/EDIT_MAKEUP_HAIR_ERASER_CLICK_PV");
            }
        }
    }

    @Override
    public void onUpdate(Object... args) {
        super.onUpdate(args);
        // Accepts the host's redo and undo buttons only as exactly two ImageViews, forward first
        // and backward second; any other argument shape is ignored. Both start with the unpressed
        // icon until a path change calls updateUndoRedoIcons.
        if (args.length == 2 && args[0] instanceof ImageView
                    && args[1] instanceof ImageView) {
            this.forwardButton = (ImageView) args[0];
            this.backwardButton = (ImageView) args[1];

            this.forwardButton.setImageResource(R.drawable.ic_photo_forward);
            this.backwardButton.setImageResource(R.drawable.ic_photo_backward);
        }
    }

    private ImageView forwardButton;
    private ImageView backwardButton;
    private LevelSeekBar levelSeekBar;
    private ColorfulView colorfulView;
    private ColorAdapter colorAdapter;
    private RecyclerView colorRecyclerView;
    private LinearLayout colorLayout;
    private LinearLayout seekbarLayout;
    private ImageView eraserButton;
    /**
     * Shared by the eraser click, the palette callback and initData; picking a palette color
     * always switches back to COLOR.
     */
    private ColorfulUtils.Type paintType = ColorfulUtils.Type.COLOR;
    /**
     * Index into widthLevels; the default 3 gives a stroke width of 30 and a touch-circle radius
     * of 30 + 10 = 40.
     */
    private int widthLevel = 3;
    private int[] widthLevels = {10, 15, 20, 30, 40};
    /**
     * Added to the stroke width to get the touch-circle radius, so the circle is drawn larger than
     * the stroke itself.
     */
    private int basePadding = 10;
    /**
     * True while the painting controls are shown; onConfirm and onCancel use it to choose between
     * closing the controls and finishing with the host.
     */
    private boolean showTab;

    private String imagePath;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_color;
    }

    @Override
    protected void initViews() {
        colorfulView = rootView.findViewById(R.id.pic);
        eraserButton = rootView.findViewById(R.id.eraser);
        levelSeekBar = rootView.findViewById(R.id.path_width);
        colorRecyclerView = rootView.findViewById(R.id.filter_listView);
        colorLayout = rootView.findViewById(R.id.rv_layout);
        seekbarLayout = rootView.findViewById(R.id.seekbar_layout);

        // Horizontal palette of hair colors. Selecting one applies it, forces COLOR mode even if
        // the eraser was on, and records the color as hex; for example 0xFF8B4513 is recorded as
        // "ff8b4513".
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        colorRecyclerView.setLayoutManager(manager);
        colorAdapter = new ColorAdapter(getActivity(), ColorPalette.getHairItems());
        colorRecyclerView.setAdapter(colorAdapter);
        colorAdapter.setOnColorSelectedListener(new ColorAdapter.OnColorSelectedListener() {
            @Override
            public void onColorSelected(ColorPalette.ColorItem color) {
                if (colorfulView != null) {
                    colorfulView.changeColor(color.color);
                    paintType = ColorfulUtils.Type.COLOR;
                    colorfulView.setPaintType(paintType);
                    updateEraserIcon(paintType);

                    // user operator
                    UsageRecorder.recordUsage("/APP/EDIT_MAKEUP_HAIR_COLOR_CLICK_PV", Integer.toHexString(color.color));
                }
            }
        });
    }

    @Override
    protected void initData() {
        eraserButton.setOnClickListener(this);
        levelSeekBar.setOnSeekBarLevelChangeListener(this);

        // Listeners are attached before this check, so the eraser and seek bar respond even
        // without arguments; without arguments or a context no image is loaded.
        if (getArguments() == null || getContext() == null) {
            return;
        }
        imagePath = getArguments().getString("path");
        originalBitmap = BitmapLoader.loadBitmap(getContext(), imagePath);
        // If the image cannot be read, the view is left unconfigured and painting settings are not
        // applied.
        if (originalBitmap != null) {
            showTab = getArguments().getBoolean("ShowTab");
            // With ShowTab the first palette color is preselected and painting is on; without it
            // the controls are hidden, painting is off and the color is reset.
            if (showTab) {
                seekbarLayout.setVisibility(View.VISIBLE);
                colorLayout.setVisibility(View.VISIBLE);
                colorfulView.changeColor(ColorPalette.getHairItems().get(0).color);
                colorfulView.setPaintEnable(true);
            } else {
                seekbarLayout.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                colorfulView.changeColor(0xFFFFFF);
                colorfulView.setPaintEnable(false);
            }
            colorfulView.setBackgroundResource(imagePath);
            colorfulView.setPaintType(paintType);
            colorfulView.setOnPathColorUpdatedListener(this);
            // Seek bar, stroke width and touch radius all start from the same widthLevel so they
            // agree from the first frame.
            levelSeekBar.updateLevelButton(widthLevel);
            colorfulView.setTouchCircleR(widthLevels[widthLevel] + basePadding);
            colorfulView.setWidth(widthLevels[widthLevel]);
            updateEraserIcon(paintType);
            colorfulView.setOnPathColorUpdatedListener(this);
        }
    }

    @Override
    public void onSeekBarLevelChanged(int newLevel) {
        // Levels at or beyond the five entries of widthLevels are ignored. Level 1 gives a stroke
        // of 15 and a circle radius of 25; the circle is shown as a preview and hidden again 500
        // ms later.
        if (colorfulView != null && widthLevels.length > newLevel) {
            widthLevel = newLevel;
            colorfulView.setWidth(widthLevels[newLevel]);
            colorfulView.setTouchCircleR(widthLevels[newLevel] + basePadding);
            colorfulView.showTouchCircle(true);
            colorfulView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    colorfulView.showTouchCircle(false);
                }
            }, 500);
        }
    }

    private boolean hasLoaded = false;
    /**
     * Set by OnPathColorUpdated on the first path change and not cleared here; it decides whether
     * a new file is written.
     */
    private boolean hasChanged = false;
    @Override
    public void onConfirm() {
        if (colorfulView == null) {
            return;
        }
        super.onConfirm();
        String newPath;
        // A painted image is written to a new file at quality 100 and the generated bitmap is
        // recycled after saving; an unchanged image reuses the input path. If the view returns no
        // bitmap, confirm stops before closing controls, notifying the host or recording usage.
        if (hasChanged) {
            Bitmap bitmap = colorfulView.getColorBitmap();
            if (bitmap == null) {
                return;
            }
            newPath = MediaFiles.buildFileName(1, true);
            Common.writeImage(bitmap, newPath, 100);
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } else {
            newPath = imagePath;
        }

        if (pictureEditListener != null) {
            // In tab mode the first confirm only closes the controls and stops painting; the host
            // receives a path on a later confirm once showTab is false. The file is still written
            // on that first confirm if anything was painted.
            if (showTab) {
                seekbarLayout.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                showTab = false;
                colorfulView.setPaintEnable(false);
            } else {
                pictureEditListener.onPictureEditApply(0, newPath);
            }
        }

        // user operator
        UsageRecorder.recordUsage("/APP/EDIT_MAKEUP_SAVE_PV");
    }

    @Override
    public void onCancel() {
        super.onCancel();
        // With the host detached nothing is closed or reported, but the usage record below still
        // fires.
        if (pictureEditListener != null) {
            // In tab mode, cancel closes the controls and stops painting, asking first if something
            // was painted. The host is told to cancel only when the tabs are already hidden.
            if (showTab) {
                if (hasChanged) {
                    DialogExt.make(getActivity(), R.layout.dialog_exit_edit, new DialogExt.IOnDialogClickListener() {
                        @Override
                        public void onDialogClickOk(View view) {
                            seekbarLayout.setVisibility(View.GONE);
                            colorLayout.setVisibility(View.GONE);
                            showTab = false;
                            colorfulView.setPaintEnable(false);
                            // Confirming the dialog resets the color and clears all painted paths
                            // before editListener.onDone.
                            colorfulView.changeColor(0xFFFFFF);
                            colorfulView.clearColorPath();
                            if (editListener != null) {
                                editListener.onDone();
                            }
                        }

                        // Dismissing keeps the controls open and the painted paths intact.
                        @Override
                        public void onDialogClickCancel(View view) {

                        }
                    }).show();
                } else {
                    seekbarLayout.setVisibility(View.GONE);
                    colorLayout.setVisibility(View.GONE);
                    showTab = false;
                    colorfulView.setPaintEnable(false);
                    if (editListener != null) {
                        editListener.onDone();
                    }
                }
            } else {
                pictureEditListener.onPictureEditCancel(0);
            }
        }

        // user operator
        UsageRecorder.recordUsage("/APP/EDIT_MAKEUP_CANCEL_PV");
    }

    @Override
    public String getResultPath() {
        String newPath;
        // Same file rule as onConfirm, without touching the controls or the host: "" before the
        // view is bound, null when the view yields no bitmap, otherwise a new file or the input
        // path. Each call after a change writes another file.
        if (colorfulView == null) {
            newPath = "";
        } else {
            if (hasChanged) {
                Bitmap bitmap = colorfulView.getColorBitmap();
                if (bitmap == null) {
                    return null;
                }
                newPath = MediaFiles.buildFileName(1, true);
                Common.writeImage(bitmap, newPath, 100);
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            } else {
                newPath = imagePath;
            }
        }
        return newPath;
    }

    @Override
    public void OnPathColorUpdated() {
        updateUndoRedoIcons();
        if (!hasChanged) {
            // user operator
            UsageRecorder.recordUsage("/APP/EDIT_MAKEUP_HAIR_CHANGE");
            hasChanged = true;
        }
    }

    /**
     * Eraser applications leave hasChanged and the undo/redo icons untouched.
     */
    @Override
    public void OnPathEraserApplyed() {

    }

    /**
     * Pressed icons show when the view can step forward or backward; skipped until onUpdate has
     * supplied both buttons.
     */
    private void updateUndoRedoIcons() {
        if (colorfulView == null || forwardButton == null || backwardButton == null) {
            return;
        }
        forwardButton.setImageResource(colorfulView.canForward()
                ? R.drawable.ic_photo_forward_p : R.drawable.ic_photo_forward);

        backwardButton.setImageResource(colorfulView.canBackward()
                ? R.drawable.ic_photo_backward_p : R.drawable.ic_photo_backward);
    }

    /**
     * Any type other than ERASER or COLOR leaves the icon as it is.
     */
    private void updateEraserIcon(ColorfulUtils.Type type) {
        if (type == ColorfulUtils.Type.ERASER) {
            eraserButton.setImageResource(R.drawable.ic_photo_eraser_p);
        } else if (type == ColorfulUtils.Type.COLOR) {
            eraserButton.setImageResource(R.drawable.ic_photo_eraser);
        }
    }

    /**
     * Redo steps the view forward through its path history and undo steps it back; both are no-ops
     * before the view is bound.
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

    @Override
    public void onDestroy() {
        // Frees the probe bitmap before the base class teardown runs.
        recycleBitmap();
        super.onDestroy();
    }

    private void recycleBitmap() {
        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
    }
}
