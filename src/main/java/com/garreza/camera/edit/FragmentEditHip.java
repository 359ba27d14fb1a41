/*
 * Reshapes the hip area of a photo with a warp helper drawn over a CanvasView, offering an oval
 * and a circle shape and a seek bar that sets the warp strength. onViewCreated loads the image
 * from the "path" argument plus two overlay bitmaps. showBitmap then waits for the view to lay
 * out, scales the image to it and, 100 ms later, creates and configures the HipHelper. A hold
 * detector on the compare button toggles the helper's original flag, and hasImage gates saving
 * while hasChanged, set after the first slider drag, makes cancel ask for confirmation.
 */
package com.garreza.camera.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.garreza.camera.R;
import com.garreza.camera.config.UsageRecorder;
import com.garreza.camera.navigation.IntentLauncher;
import com.garreza.camera.extension.DialogExt;
import com.garreza.camera.presenter.HoldDetector;
import com.evrelia.camera.media.MediaFiles;
import com.evrelia.camera.util.BitmapLoader;
import com.warkiz.widget.IndicatorSeekBar;

import vip.frendy.edit.common.Common;
import vip.frendy.edit.interfaces.IPictureEditListener;
import vip.frendy.edit.warp2.CanvasView;
import vip.frendy.edit.warp2.HipHelper;

/**
 * 编辑页面-臀部 Fragment
 */

public class FragmentEditHip extends BaseEditFragment
        implements View.OnClickListener, IndicatorSeekBar.OnSeekBarChangeListener {

    /**
     * The arguments must carry the image under "path"; onViewCreated reads it.
     */
    public static FragmentEditHip newInstance(Bundle data) {
        FragmentEditHip f = new FragmentEditHip();
        f.setArguments(data);
        return f;
    }

    /**
     * Host set in onAttach and cleared in onDetach; null-checked before each result call.
     */
    private IPictureEditListener pictureEditListener;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof IPictureEditListener)
            this.pictureEditListener = ((IPictureEditListener) context);
        else
            throw new IllegalStateException("The activity used "
                    + FragmentEditHip.class.getSimpleName()
                    + " should impl IPictureEditListener...");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.pictureEditListener = null;
    }

    /**
     * Decoded image, its canvas-scaled copy, and the two overlay drawables handed to the helper;
     * onDestroyView recycles all four.
     */
    private Bitmap originalBitmap;
    private Bitmap scaledBitmap;
    private Bitmap opBitmap;
    private Bitmap ovalBitmap;
    private CanvasView canvasView;
    private HipHelper hipHelper;
    private IndicatorSeekBar seekBar;
    private ImageView ovalButton;
    private ImageView circleButton;
    private HoldDetector compareDetector;

    private String imagePath;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_shape_hip;
    }

    @Override
    protected void initViews() {
        canvasView = rootView.findViewById(R.id.pic);
        seekBar = rootView.findViewById(R.id.seekBar);
        ovalButton = rootView.findViewById(R.id.type_oval);
        circleButton = rootView.findViewById(R.id.type_circle);
    }

    @Override
    protected void initData() {
        rootView.findViewById(R.id.help).setOnClickListener(this);

        ovalButton.setOnClickListener(this);
        circleButton.setOnClickListener(this);

        seekBar.setOnSeekChangeListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading runs after initViews has bound canvasView; without arguments or a context
        // nothing is shown and hasImage stays false.
        if (getArguments() == null || getContext() == null) {
            return;
        }
        imagePath = getArguments().getString("path");
        originalBitmap = BitmapLoader.loadBitmap(getContext(), imagePath);
        // Starts as the loaded bitmap and is replaced by the scaled copy once showBitmap's posted
        // task runs.
        scaledBitmap = originalBitmap;
        opBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_edit_shape_op);
        ovalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_edit_shape_hip);

        showBitmap(scaledBitmap);

        compareDetector = new HoldDetector(rootView.findViewById(R.id.compare), new HoldDetector.HoldListener() {
            @Override
            public void onHoldChanged(int state) {
                // State 1 sets the helper's original flag and state 0 clears it; other states, or
                // a helper not yet created, are ignored.
                if (state == 0 && hipHelper != null) {
                    hipHelper.setOriginal(false);
                } else if (state == 1 && hipHelper != null) {
                    hipHelper.setOriginal(true);
                }
            }
        });
    }

    private void showBitmap(final Bitmap bitmap) {
        // Posting defers the work until the view has been laid out, so scaleToImage sees its size;
        // it stops if the fragment was removed meanwhile or the bitmap is missing or empty.
        canvasView.post(new Runnable() {
            @Override
            public void run() {
                if (!FragmentEditHip.this.isAdded() || bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
                    return;
                }
                scaledBitmap = canvasView.scaleToImage(bitmap);
                // hasImage gates both onConfirm and getResultPath.
                hasImage = true;
                // The helper is created once and reused; after the 100 ms delay it is attached,
                // given both overlays and its morpher is initialised in that order, and the shape
                // icons then reflect its starting type.
                canvasView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (hipHelper == null) {
                            hipHelper = new HipHelper();
                        }
                        hipHelper.attachCanvasView(canvasView);
                        hipHelper.setOpBitmap(opBitmap);
                        hipHelper.setOvalBitmap(ovalBitmap);

                        hipHelper.initMorpher();
                        canvasView.isBaseDrawingEnabled(false);
                        updateShapeIcons(hipHelper.getType());
                    }
                }, 100);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Shape buttons act only once the helper exists; type 0 is oval and 1 is circle, matching
        // updateShapeIcons.
        if (v.getId() == R.id.type_oval) {
            if (hipHelper != null) {
                hipHelper.setType(0);
                updateShapeIcons(0);

                // user operator
                UsageRecorder.recordUsage("/APP/EDIT_SHAPE_HIP_OVAL_CLICK_PV");
            }
        } else if (v.getId() == R.id.type_circle) {
            if (hipHelper != null) {
                hipHelper.setType(1);
                updateShapeIcons(1);

                // user operator
                UsageRecorder.recordUsage("/APP/EDIT_SHAPE_HIP_CIRCLE_CLICK_PV");
            }
        } else if (v.getId() == R.id.help) {
            IntentLauncher.startShapeHelp(getContext());

            // user operator
            UsageRecorder.recordUsage("/APP/EDIT_SHAPE_HELP_CLICK_PV");
        }
    }

    private boolean hasImage = false;
    private boolean hasChanged = false;
    @Override
    public void onConfirm() {
        // Without a shown image nothing is saved; a null bitmap from the canvas also ends confirm
        // with no host call and no usage record.
        if (!hasImage || canvasView == null) {
            return;
        }
        super.onConfirm();
        Bitmap bitmap = canvasView.generateBitmap();
        if (bitmap != null) {
            // Writes at quality 100 to a new file name, then recycles the generated bitmap before
            // telling the host.
            String newPath = MediaFiles.buildFileName(1, true);
            Common.writeImage(bitmap, newPath, 100);
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            if (pictureEditListener != null) {
                pictureEditListener.onPictureEditApply(0, newPath);
            }

            // user operator
            UsageRecorder.recordUsage("/APP/EDIT_SHAPE_SAVE_CLICK_PV");
        }
    }

    @Override
    public void onCancel() {
        super.onCancel();
        // With changes, the host is told to cancel only after the dialog's OK; dismissing leaves
        // the edit open. Usage is recorded either way, before the user answers.
        if (hasChanged) {
            DialogExt.make(getActivity(), R.layout.dialog_exit_edit, new DialogExt.IOnDialogClickListener() {
                @Override
                public void onDialogClickOk(View view) {
                    if (pictureEditListener != null) {
                        pictureEditListener.onPictureEditCancel(0);
                    }
                }

                @Override
                public void onDialogClickCancel(View view) {

                }
            }).show();
        } else if (pictureEditListener != null) {
            pictureEditListener.onPictureEditCancel(0);
        }

        // user operator
        UsageRecorder.recordUsage("/APP/EDIT_SHAPE_CANCEL_CLICK_PV");
    }

    @Override
    public String getResultPath() {
        String newPath;
        // Same as onConfirm but returns the path without notifying the host: "" before an image is
        // shown, null when the canvas yields no bitmap. Each successful call writes a new file.
        if (!hasImage || canvasView == null) {
            newPath = "";
        } else {
            Bitmap bitmap = canvasView.generateBitmap();
            if (bitmap == null) {
                return null;
            }
            newPath = MediaFiles.buildFileName(1, true);
            Common.writeImage(bitmap, newPath, 100);
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return newPath;
    }

    /**
     * Highlights the selected shape; types other than 0 and 1 leave both icons unchanged.
     */
    private void updateShapeIcons(int type) {
        if (type == 0) {
            ovalButton.setImageResource(R.drawable.ic_photo_hip_oval_p);
            circleButton.setImageResource(R.drawable.ic_photo_hip_circle);
        } else if (type == 1) {
            ovalButton.setImageResource(R.drawable.ic_photo_hip_oval);
            circleButton.setImageResource(R.drawable.ic_photo_hip_circle_p);
        }
    }

    @Override
    public void onDestroyView() {
        // Frees the bitmaps and releases the hold detector when the view is torn down.
        super.onDestroyView();
        recycleBitmaps();
        if (compareDetector != null) {
            compareDetector.release();
        }
    }

    @Override
    public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch) {
        // Oval takes a negative strength at half the progress, so progress 50 gives -25 and 31
        // gives -15 because the cast drops the .5; circle uses the progress unchanged. Before the
        // helper exists the value is dropped.
        if (hipHelper != null) {
            if (hipHelper.getType() == 0) {
                hipHelper.setStrength(0 - (int)(progress*0.5f));
            } else if (hipHelper.getType() == 1) {
                hipHelper.setStrength(progress);
            }
        }
    }

    @Override
    public void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String textBelowTick, boolean fromUserTouch) {

    }

    /**
     * Helper visibility saved when a drag starts, so the overlay is hidden during the drag and
     * restored when it ends.
     */
    private boolean wasVisible = false;
    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPosOnTick) {
        if (hipHelper != null) {
            wasVisible = hipHelper.getVisible();
            hipHelper.setVisible(false);
        }
    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
        if (hipHelper != null) {
            hipHelper.setVisible(wasVisible);
            wasVisible = false;
        }
        // The first finished drag marks the edit as changed, even if the value ends where it
        // began, which makes onCancel ask for confirmation.
        if (!hasChanged) {
            // user operator
            hasChanged = true;
            UsageRecorder.recordUsage("/APP/EDIT_SHAPE_HIP_BAR_SLIDE_PV");
        }
    }

    /**
     * Each reference is nulled after recycling so a repeated call skips it.
     */
    private void recycleBitmaps() {
        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
        if (scaledBitmap != null) {
            scaledBitmap.recycle();
            scaledBitmap = null;
        }
        if (opBitmap != null) {
            opBitmap.recycle();
            opBitmap = null;
        }
        if (ovalBitmap != null) {
            ovalBitmap.recycle();
            ovalBitmap = null;
        }
    }
}
