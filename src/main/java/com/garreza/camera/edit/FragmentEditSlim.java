/*
 * Slims the body in one image. It loads the file named by the "path" argument and shows a scaled
 * copy on a CanvasView, where a SlimHelper reshapes it and the slider sets the strength.
 * onViewCreated loads the image together with the arrow and oval handle bitmaps. showImage then,
 * on later UI-thread turns, scales the image, sets imageReady and attaches the helper 100 ms
 * afterwards. onConfirm and getResultPath both render the canvas to a new file, but only once
 * imageReady is set, and all bitmaps are recycled in onDestroyView.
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
import com.evrelia.camera.util.BitmapLoader;
import com.evrelia.camera.media.MediaFiles;
import com.warkiz.widget.IndicatorSeekBar;

import vip.frendy.base.BitmapExt;
import vip.frendy.edit.common.Common;
import vip.frendy.edit.interfaces.IPictureEditListener;
import vip.frendy.edit.warp2.CanvasView;
import vip.frendy.edit.warp2.SlimHelper;

public class FragmentEditSlim extends BaseEditFragment implements View.OnClickListener,
        IndicatorSeekBar.OnSeekBarChangeListener {

    public static FragmentEditSlim newInstance(Bundle args) {

        FragmentEditSlim fragment = new FragmentEditSlim();
        fragment.setArguments(args);
        return fragment;
    }

    private IndicatorSeekBar seekBar;
    private CanvasView canvasView;
    private String imagePath;
    private Bitmap originalBitmap;
    private Bitmap displayBitmap;
    /**
     * Handle images for the helper: the oval, plus the up arrow and its three rotations.
     */
    private Bitmap ovalBitmap;
    private Bitmap upBitmap;
    private Bitmap upsideDownBitmap;
    private Bitmap leftBitmap;
    private Bitmap rightBitmap;
    /**
     * Set in onAttach from the host activity and cleared in onDetach; results and cancellations
     * are delivered through it.
     */
    private IPictureEditListener pictureEditListener;
    private SlimHelper slimHelper;
    private HoldDetector compareDetector;
    /**
     * Helper visibility saved when a slider drag starts and restored when the drag ends.
     */
    private boolean wasVisible = false;
    /**
     * Set once the scaled image is on the canvas. Until then onConfirm does nothing and
     * getResultPath returns an empty string.
     */
    private boolean imageReady = false;
    /**
     * Becomes true on the first finished slider drag and decides whether cancelling asks for
     * confirmation.
     */
    private boolean hasChanged = false;

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        // Fails at once when the host activity does not implement IPictureEditListener, since
        // results go out only through it.
        if (!(context instanceof IPictureEditListener)) {
            throw new IllegalStateException("The activity used " + FragmentEditSlim.class.getSimpleName()
                    + " should impl IPictureEditListener...");
        }
        pictureEditListener = (IPictureEditListener) context;
    }

    @Override
    public void onDetach() {

        super.onDetach();
        pictureEditListener = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_shape_common;
    }

    @Override
    protected void initViews() {
        canvasView = rootView.findViewById(R.id.pic);
        seekBar = rootView.findViewById(R.id.seekBar);
    }

    @Override
    protected void initData() {
        rootView.findViewById(R.id.help).setOnClickListener(this);
        seekBar.setOnSeekChangeListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments or a context nothing is loaded, and imageReady stays false. onConfirm
        // then does nothing and getResultPath returns "".
        if (getArguments() == null || getContext() == null) {
            return;
        }
        imagePath = getArguments().getString("path");
        originalBitmap = BitmapLoader.loadBitmap(getContext(), imagePath);
        displayBitmap = originalBitmap;

        upBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_edit_shape_op_up);
        // The down, left and right handles are the up arrow rotated by 180, -90 and 90 degrees, so
        // one drawable serves all four directions.
        upsideDownBitmap = BitmapExt.rotateImage(upBitmap, 180);
        leftBitmap = BitmapExt.rotateImage(upBitmap, -90);
        rightBitmap = BitmapExt.rotateImage(upBitmap, 90);
        ovalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_edit_shape_slim);
        showImage(displayBitmap);

        // While the compare view is held (state 1) the helper shows the original, and on release
        // (state 0) it shows the edit. The null check covers a press before the delayed helper
        // setup has run.
        compareDetector = new HoldDetector(rootView.findViewById(R.id.compare), new HoldDetector.HoldListener() {
            @Override
            public void onHoldChanged(final int state) {

                if(state == 0 && slimHelper != null){
                    slimHelper.setOriginal(false);
                } else if(state == 1 && slimHelper != null){
                    slimHelper.setOriginal(true);
                }
            }
        });
    }

    /**
     * Scales and shows the bitmap, then sets up the slim helper. Both steps are posted to the
     * canvas view, so they run later on the UI thread and not inside onViewCreated.
     */
    private void showImage(final Bitmap bitmap) {

        canvasView.post(new Runnable() {
            @Override
            public void run() {

                // The fragment may have been removed before this runs. A null or empty bitmap, as
                // when loading fails, leaves imageReady false.
                if (!isAdded() || bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0){
                    return;
                }
                // From here displayBitmap holds what scaleToImage returns, and recycleBitmaps
                // frees it along with originalBitmap.
                displayBitmap = canvasView.scaleToImage(bitmap);
                imageReady = true;
                canvasView.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // An existing helper is reused and set up again rather than replaced.
                        if(slimHelper == null){
                            slimHelper = new SlimHelper();
                        }
                        slimHelper.attachCanvasView(canvasView);
                        slimHelper.setOpBitmap(upBitmap, upsideDownBitmap, leftBitmap, rightBitmap);
                        slimHelper.setOvalBitmap(ovalBitmap);
                        // initMorpher runs only after the canvas, the handles and the oval have
                        // been given to the helper.
                        slimHelper.initMorpher();
                        canvasView.isBaseDrawingEnabled(false);
                    }
                }, 100);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.help) {
            IntentLauncher.startShapeHelp(getContext());
            UsageRecorder.recordUsage("/APP/EDIT_SHAPE_HELP_CLICK_PV");
        }
    }

    @Override
    public void onConfirm() {

        // Before the image is ready, nothing is saved and super.onConfirm is not called.
        if(!imageReady || canvasView == null){
            return;
        }
        super.onConfirm();
        // The rendered bitmap is written at quality 100 under a new file name and recycled right
        // after writing. The file name is then sent as the result for index 0. If generateBitmap
        // returns null, no result is sent and no usage is recorded.
        Bitmap bitmap = canvasView.generateBitmap();
        if (bitmap != null) {
            String fileName = MediaFiles.buildFileName(1, true);
            Common.writeImage(bitmap, fileName, 100);
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            if (pictureEditListener != null) {
                pictureEditListener.onPictureEditApply(0, fileName);
            }
            UsageRecorder.recordUsage("/APP/EDIT_SHAPE_SAVE_CLICK_PV");
        }
    }

    @Override
    public void onCancel() {

        super.onCancel();
        // Once an edit has been made, a dialog asks first: its OK button cancels through the
        // listener, and its cancel button only closes the dialog and stays in the editor. The
        // usage record below is made straight away in either case.
        if (hasChanged) {
            DialogExt.make(getActivity(), R.layout.dialog_exit_edit, new DialogExt.IOnDialogClickListener() {
                @Override
                public void onDialogClickCancel(View view) {

                }
                @Override
                public void onDialogClickOk(View view) {
                    if (pictureEditListener != null) {
                        pictureEditListener.onPictureEditCancel(0);
                    }
                }
            }).show();
        } else if (pictureEditListener != null) {
            pictureEditListener.onPictureEditCancel(0);
        }
        UsageRecorder.recordUsage("/APP/EDIT_SHAPE_CANCEL_CLICK_PV");
    }

    @Override
    public String getResultPath() {
        // Returns "" before the image is ready and null if the canvas gives no bitmap.
        // FragmentEditShape treats both as no result and keeps its own arguments.
        if(!imageReady || canvasView == null){
            return "";
        }
        String fileName = null;
        Bitmap bitmap = canvasView.generateBitmap();
        if (bitmap != null) {
            fileName = MediaFiles.buildFileName(1, true);
            Common.writeImage(bitmap, fileName, 100);
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        return fileName;
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // Bitmaps are freed together with the view; a recreated view loads them again in
        // onViewCreated.
        recycleBitmaps();
        if(compareDetector != null) {
            compareDetector.release();
        }
    }

    @Override
    public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch) {
        if (slimHelper != null) {
            // Strength is half the slider progress, truncated: a progress of 15 gives 7.5, which
            // is cast to 7.
            slimHelper.setStrength((int) (progress * 0.5f));
        }
    }

    @Override
    public void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String textBelowTick, boolean fromUserTouch) {
    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPosOnTick) {
        if (slimHelper != null) {
            // Hides the helper's overlay during a drag and remembers whether it was shown.
            wasVisible = slimHelper.getVisible();
            slimHelper.setVisible(false);
        }
    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
        if (slimHelper != null) {
            slimHelper.setVisible(wasVisible);
            wasVisible = false;
        }
        // Only the first finished drag sets hasChanged and records usage.
        if (!hasChanged) {
            hasChanged = true;
            UsageRecorder.recordUsage("/APP/EDIT_SHAPE_SLIM_BAR_SLIDE_PV");
        }
    }

    private void recycleBitmaps() {

        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }

        if (displayBitmap != null) {
            displayBitmap.recycle();
            displayBitmap = null;
        }

        if (ovalBitmap != null) {
            ovalBitmap.recycle();
            ovalBitmap = null;
        }

        if (upBitmap != null) {
            upBitmap.recycle();
            upBitmap = null;
        }

        if (upsideDownBitmap != null) {
            upsideDownBitmap.recycle();
            upsideDownBitmap = null;
        }

        if (leftBitmap != null) {
            leftBitmap.recycle();
            leftBitmap = null;
        }

        if (rightBitmap != null) {
            rightBitmap.recycle();
            rightBitmap = null;
        }
    }
}
