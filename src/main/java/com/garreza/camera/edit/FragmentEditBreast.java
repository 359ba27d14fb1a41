/*
 * Body-shape editor: loads the "path" image, scales it to fit a CanvasView and then attaches a
 * BreastHelper. The helper works from the ic_edit_shape_op bitmap and a copy made by
 * BitmapExt.reverseImage. Dragging the seek bar sets the helper's strength, and releasing it marks
 * the edit as modified. Confirm writes the canvas to a new file and reports it to the host's
 * IPictureEditListener. getResultPath writes a new file on each call, changed or not. Loading is
 * posted to the canvas view, so loaded and breastHelper stay unset until the posted runnables have
 * run.
 */
package com.garreza.camera.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.garreza.camera.R;
import com.garreza.camera.config.UsageRecorder;
import com.garreza.camera.navigation.IntentLauncher;
import com.garreza.camera.extension.DialogExt;
import com.garreza.camera.presenter.HoldDetector;
import com.evrelia.camera.media.MediaFiles;
import com.evrelia.camera.util.BitmapLoader;
import com.warkiz.widget.IndicatorSeekBar;

import vip.frendy.base.BitmapExt;
import vip.frendy.edit.common.Common;
import vip.frendy.edit.interfaces.IPictureEditListener;
import vip.frendy.edit.warp2.BreastHelper;
import vip.frendy.edit.warp2.CanvasView;

/**
 * 身体整形
 * <p>
 * Body shape editor: a BreastHelper draws over a CanvasView, and a seek bar sets the strength.
 * The host must implement IPictureEditListener, as onAttach enforces.
 */

public class FragmentEditBreast extends BaseEditFragment implements View.OnClickListener, IndicatorSeekBar.OnSeekBarChangeListener {

    private HoldDetector compareDetector;
    private CanvasView canvasView;
    /**
     * Its progress value is passed straight to BreastHelper.setStrength.
     */
    private IndicatorSeekBar strengthBar;
    private IPictureEditListener listener;
    /**
     * Created inside loadImage's delayed runnable. Until then the seek bar and compare callbacks
     * have no effect.
     */
    private BreastHelper breastHelper;

    private String path;
    private Bitmap originalBitmap;
    /**
     * Starts as the same bitmap as originalBitmap, then is replaced by the result of
     * canvasView.scaleToImage.
     */
    private Bitmap scaledBitmap;
    private Bitmap flippedOpBitmap;
    private Bitmap opBitmap;

    /**
     * loaded is set only once a non-empty image has been scaled onto the canvas. wasVisible keeps
     * the helper's visibility while the seek bar is being dragged.
     */
    private boolean loaded = false;
    private boolean modified = false;
    private boolean wasVisible = false;

    public static FragmentEditBreast newInstance(Bundle args) {
        FragmentEditBreast fragment = new FragmentEditBreast();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IPictureEditListener) {
            listener = (IPictureEditListener) context;
        } else {
            throw new IllegalStateException("The activity used " + FragmentEditBreast.class.getSimpleName() + " should impl IPictureEditListener...");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_shape_common;
    }

    @Override
    protected void initViews() {
        canvasView = rootView.findViewById(R.id.pic);
        strengthBar = rootView.findViewById(R.id.seekBar);
    }

    @Override
    protected void initData() {
        rootView.findViewById(R.id.help).setOnClickListener(this);
        strengthBar.setOnSeekChangeListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without arguments or a context nothing loads, loaded stays false, and confirm and
        // getResultPath return early.
        if (getArguments() != null && getContext() != null) {
            path = getArguments().getString("path");
            originalBitmap = BitmapLoader.loadBitmap(getContext(), path);
            scaledBitmap = originalBitmap;

            opBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_edit_shape_op);
            flippedOpBitmap = BitmapExt.reverseImage(opBitmap, -1, 1);

            loadImage(scaledBitmap);

            compareDetector = new HoldDetector(rootView.findViewById(R.id.compare), new HoldDetector.HoldListener() {
                @Override
                public void onHoldChanged(int state) {
                    if (state == 0 && breastHelper != null) {
                        breastHelper.setOriginal(false);
                    } else if (state == 1 && breastHelper != null) {
                        breastHelper.setOriginal(true);
                    }
                }
            });
        }
    }

    /**
     * The work is posted to canvasView's queue instead of running in onViewCreated. isAdded()
     * drops it if the fragment was removed in the meantime.
     */
    private void loadImage(final Bitmap source) {
        canvasView.post(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                // A null or zero-sized bitmap leaves loaded false and never creates the helper.
                if (source != null && source.getWidth() > 0 && source.getHeight() > 0) {
                    scaledBitmap = canvasView.scaleToImage(source);
                    loaded = true;
                    // The helper is set up in a further runnable posted 100 ms after scaling.
                    canvasView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // An existing helper is reused and reattached rather than replaced.
                            if (breastHelper == null) {
                                breastHelper = new BreastHelper();
                            }
                            breastHelper.attachCanvasView(canvasView);
                            breastHelper.setOpBitmap(flippedOpBitmap, opBitmap);
                            breastHelper.initMorpher();
                            canvasView.isBaseDrawingEnabled(false);
                        }
                    }, 100);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.help) {
            IntentLauncher.startShapeHelp(getContext());
            UsageRecorder.recordUsage("/APP/EDIT_SHAPE_HELP_CLICK_PV");
        }
    }

    @Override
    public void onConfirm() {
        // Same flow as the big-eye editor: no output before loading, and no report or event if
        // generateBitmap returns null.
        if (!loaded || canvasView == null) {
            return;
        }
        super.onConfirm();
        Bitmap bitmap = canvasView.generateBitmap();
        if (bitmap != null) {
            String filePath = MediaFiles.buildFileName(1, true);
            Common.writeImage(bitmap, filePath, 100);
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            if (listener != null) {
                listener.onPictureEditApply(0, filePath);
            }
            UsageRecorder.recordUsage("/APP/EDIT_SHAPE_SAVE_CLICK_PV");
        }
    }

    @Override
    public void onCancel() {
        super.onCancel();
        // With changes made, only the dialog's OK reports the cancel, and the cancel event is
        // recorded either way.
        if (modified) {
            DialogExt.make(getActivity(), R.layout.dialog_exit_edit,
                    new DialogExt.IOnDialogClickListener() {
                        @Override
                        public void onDialogClickOk(View v) {
                            if (listener != null) {
                                listener.onPictureEditCancel(0);
                            }
                        }

                        @Override
                        public void onDialogClickCancel(View v) {
                        }
                    }).show();
        } else {
            if (listener != null) {
                listener.onPictureEditCancel(0);
            }
        }
        UsageRecorder.recordUsage("/APP/EDIT_SHAPE_CANCEL_CLICK_PV");
    }

    @Override
    public String getResultPath() {
        // Returns "" before loading and null if no bitmap can be generated. Otherwise a new file
        // is written on every call, even when modified is false.
        String resultPath = "";
        if (!loaded || canvasView == null) {
            return resultPath;
        }
        Bitmap bitmap = canvasView.generateBitmap();
        if (bitmap == null) {
            return null;
        }
        resultPath = MediaFiles.buildFileName(1, true);
        Common.writeImage(bitmap, resultPath, 100);
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return resultPath;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        recycleBitmaps();
        if (compareDetector != null) {
            compareDetector.release();
        }
    }

    @Override
    public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch) {
        // Before breastHelper exists, moving the slider changes nothing on the image.
        if (breastHelper != null) {
            breastHelper.setStrength(progress);
        }
    }

    @Override
    public void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String textBelowTick, boolean fromUserTouch) {

    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPosOnTick) {
        // The helper is hidden while the thumb is held, and its previous visibility is kept for
        // onStopTrackingTouch to restore.
        if (breastHelper != null) {
            wasVisible = breastHelper.getVisible();
            breastHelper.setVisible(false);
        }
    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
        if (breastHelper != null) {
            breastHelper.setVisible(wasVisible);
            wasVisible = false;
        }
        // Only releasing the seek bar marks the edit as modified. That flag makes cancel ask for
        // confirmation, and the slide event is recorded once.
        if (!modified) {
            modified = true;
            UsageRecorder.recordUsage("/APP/EDIT_SHAPE_BREAST_BAR_SLIDE_PV");
        }
    }

    /**
     * Each bitmap is recycled and nulled, so a second call skips fields that were already cleared.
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
        if (flippedOpBitmap != null) {
            flippedOpBitmap.recycle();
            flippedOpBitmap = null;
        }
        if (opBitmap != null) {
            opBitmap.recycle();
            opBitmap = null;
        }
    }
}
