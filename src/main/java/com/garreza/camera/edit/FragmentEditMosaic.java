/*
 * Lets the user paint a mosaic over an image loaded from the "path" argument, using a
 * ScaleMosaicView that holds the original as background and a pixelated copy as the paint source.
 * A level seek bar picks the brush width from a fixed table, the eraser button toggles between
 * painting and erasing, and forward/backward step through the view's history. Ok writes the view's
 * result to a new file and reports its path to the host activity through IPictureEditListener;
 * cancel asks for confirmation once anything was painted. The host activity must implement that
 * interface, and both loaded bitmaps are recycled when the fragment is destroyed.
 */
package com.garreza.camera.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.garreza.camera.R;
import com.garreza.camera.config.UsageRecorder;
import com.garreza.camera.extension.DialogExt;
import com.garreza.camera.fragment.BaseFragment;
import com.garreza.camera.widget.LevelSeekBar;
import com.evrelia.camera.util.BitmapLoader;
import com.evrelia.camera.media.MediaFiles;

import vip.frendy.edit.common.Common;
import vip.frendy.edit.interfaces.IPictureEditListener;
import vip.frendy.edit.mosaic.MosaicUtil;
import vip.frendy.edit.mosaic.ScaleMosaicView;

public class FragmentEditMosaic extends BaseFragment implements View.OnClickListener, LevelSeekBar.OnSeekBarLevelChangeListener,
        ScaleMosaicView.OnPathMosaicUpdatedListener {
    public static FragmentEditMosaic newInstance(Bundle bundle) {
        FragmentEditMosaic fragment = new FragmentEditMosaic();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Attaching to an activity without IPictureEditListener fails at once with
        // IllegalStateException rather than later on ok or cancel.
        if (!(context instanceof IPictureEditListener)) {
            throw new IllegalStateException("The activity used " + FragmentEditMosaic.class.getSimpleName() + " should impl IPictureEditListener...");
        } else {
            editListener = (IPictureEditListener)context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach; every listener call below checks for null first.
        editListener = null;
    }

    private IPictureEditListener editListener;
    private ImageView forwardButton;
    private ImageView backwardButton;
    private ScaleMosaicView mosaicView;
    private ImageView eraserButton;
    /**
     * Painting starts in MOSAIC mode; the eraser button flips it.
     */
    private MosaicUtil.MosaicType mosaicType = MosaicUtil.MosaicType.MOSAIC;
    private LevelSeekBar levelSeekBar;
    private String imagePath;
    private Bitmap sourceBitmap;
    private Bitmap mosaicResult;

    /**
     * Index into brushWidths; the default 3 selects a width of 30.
     */
    private int brushLevel = 3;
    private int[] brushWidths = {10, 15, 20, 30, 40};
    /**
     * Touch circle radius is the brush width plus this offset, e.g. 30 + 10 = 40.
     */
    private int circleOffset = 10;
    private boolean eraserUsed = false;
    /**
     * Set by the first path update and decides whether cancel shows the exit dialog.
     */
    private boolean edited = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_mosaic;
    }

    @Override
    protected void initViews() {
        mosaicView = rootView.findViewById(R.id.pic);
        eraserButton = rootView.findViewById(R.id.eraser);
        forwardButton = rootView.findViewById(R.id.forward);
        backwardButton = rootView.findViewById(R.id.backward);
        levelSeekBar = rootView.findViewById(R.id.path_width);
    }

    @Override
    protected void initData() {
        rootView.findViewById(R.id.ok).setOnClickListener(this);
        rootView.findViewById(R.id.cancel).setOnClickListener(this);
        eraserButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        backwardButton.setOnClickListener(this);
        levelSeekBar.setOnSeekBarLevelChangeListener(this);

        // Without arguments, a context or a loadable bitmap the view is left unconfigured.
        if(getArguments() != null && getContext() != null) {
            imagePath = getArguments().getString("path");
            sourceBitmap = BitmapLoader.loadBitmap(getContext(), imagePath);

            if (sourceBitmap != null) {
                // The view is configured only when both the source and its pixelated copy exist.
                mosaicResult = MosaicUtil.getMosaic(sourceBitmap, 40);
                if (mosaicResult != null) {
                    mosaicView.setMosaicBackgroundResource(sourceBitmap);
                    mosaicView.setMosaicResource(mosaicResult);
                    mosaicView.setMosaicType(mosaicType);
                    mosaicView.setOnPathMosaicUpdatedListener(this);
                    mosaicView.setMosaicBrushWidth(brushWidths[brushLevel]);
                    // Moves the seek bar to match the starting brush level so the two agree.
                    levelSeekBar.updateLevelButton(brushLevel);
                    mosaicView.setTouchCircleR(brushWidths[brushLevel] + circleOffset);
                    updateEraserIcon(mosaicType);
                }
            }
        }
    }

    @Override
    public void OnPathMosaicUpdated() {
        // Each path update refreshes the undo/redo icons and marks the image edited.
        updateUndoRedo();
        edited = true;
    }

    @Override
    public void OnPathEraserApplyed() {
        // Usage is recorded only on the first eraser stroke per fragment instance.
        if(!eraserUsed) {
            eraserUsed = true;
            UsageRecorder.recordUsage("/APP/EDIT_MOSAIC_ERASER_USED_PV");
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.ok) {
            Bitmap bitmap = mosaicView.getMosaicBitmap();
            if(bitmap != null) {
                String path = MediaFiles.buildFileName(1, true);
                // The bitmap is written at quality 100, then recycled; the host receives only the
                // file path.
                Common.writeImage(bitmap, path, 100);
                if(!bitmap.isRecycled()) {
                    bitmap.recycle();
                }

                if(editListener != null) {
                    editListener.onPictureEditApply(0, path);
                }
                UsageRecorder.recordUsage("/APP/EDIT_MOSAIC_OK_PV");
            }
        }else if(v.getId() == R.id.cancel) {
            // show exit dialog
            if(edited) {
                // Dialog ok leaves the editor through the listener; dialog cancel does nothing, so
                // editing continues.
                DialogExt.make(getActivity(), R.layout.dialog_exit_edit, new DialogExt.IOnDialogClickListener() {
                    @Override
                    public void onDialogClickOk(View dialog) {
                        if(editListener != null) {
                            editListener.onPictureEditCancel(0);
                        }
                    }

                    @Override
                    public void onDialogClickCancel(View dialog) {
                    }
                }).show();
            }else {
                if(editListener != null) {
                    editListener.onPictureEditCancel(0);
                }
            }
            // Recorded on every cancel tap, whether or not the dialog is later confirmed.
            UsageRecorder.recordUsage("/APP/EDIT_MOSAIC_CANCEL_PV");
        }else if(v.getId() == R.id.eraser) {
            if (mosaicView != null) {
                // Toggles MOSAIC and ERASER; the icon follows so it shows the active mode.
                mosaicType = mosaicType == MosaicUtil.MosaicType.MOSAIC ? MosaicUtil.MosaicType.ERASER : MosaicUtil.MosaicType.MOSAIC;
                mosaicView.setMosaicType(mosaicType);
                updateEraserIcon(mosaicType);
            }
        }else if(v.getId() == R.id.forward) {
            if (mosaicView != null) {
                mosaicView.forward();
                UsageRecorder.recordUsage("/APP/EDIT_MOSAIC_FORWARD_PV");
            }
        }else if(v.getId() == R.id.backward) {
            if (mosaicView != null) {
                mosaicView.backward();
                UsageRecorder.recordUsage("/APP/EDIT_MOSAIC_BACKWARD_PV");
            }
        }
    }

    private void updateEraserIcon(MosaicUtil.MosaicType type) {
        if(type == MosaicUtil.MosaicType.ERASER) {
            eraserButton.setImageResource(R.drawable.ic_photo_eraser_p);
            // Usage is recorded each time eraser mode is entered; the MOSAIC call from initData
            // records nothing.
            UsageRecorder.recordUsage("/APP/EDIT_MOSAIC_ERASER_PV");
        }else {
            eraserButton.setImageResource(R.drawable.ic_photo_eraser);
        }
    }

    private void updateUndoRedo() {
        if(mosaicView != null && forwardButton != null && backwardButton != null) {
            // Icons ending in _p mark a step as available, e.g. backward turns _p after the first
            // stroke.
            forwardButton.setImageResource(mosaicView.canForward() ? R.drawable.ic_photo_forward_p : R.drawable.ic_photo_forward);
            backwardButton.setImageResource(mosaicView.canBackward() ? R.drawable.ic_photo_backward_p : R.drawable.ic_photo_backward);
        }
    }

    @Override
    public void onSeekBarLevelChanged(int level) {
        // Levels outside the table are ignored: with five widths, level 5 leaves the brush as it
        // was.
        if(mosaicView != null && brushWidths.length > level) {
            brushLevel = level;
            mosaicView.setMosaicBrushWidth(brushWidths[level]);
            mosaicView.setTouchCircleR(brushWidths[level] + circleOffset);
            mosaicView.showTouchCircle(true);
            // The touch circle previews the new size for 500 ms and is then hidden.
            mosaicView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mosaicView.showTouchCircle(false);
                }
            }, 500);
            UsageRecorder.recordUsage("/APP/EDIT_MOSAIC_LEVEL_PV");
        }
    }

    @Override
    public void onDestroy() {
        releaseBitmaps();
        super.onDestroy();
    }

    private void releaseBitmaps() {
        // Fields are nulled after recycling so a second release does nothing.
        if(sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }

        if(mosaicResult != null) {
            mosaicResult.recycle();
            mosaicResult = null;
        }
    }
}
