/*
 * Applies a face-reshaping warp to a photo through ThinFaceView, driven by commands from the
 * BaseEditFragment host. onViewCreated loads the image from the "path" argument and scales it into
 * the view once the view is laid out. Fifty milliseconds later it sets up the morpher and the undo
 * and redo icons. The host passes its redo and undo buttons in through onUpdate and calls
 * onConfirm, onCancel, onRedo and onUndo. Canvas updates mark the photo as edited and refresh
 * those icons, and onConfirm or getResultPath write the warped result to a new file.
 */
package com.garreza.camera.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garreza.camera.R;
import com.garreza.camera.config.UsageRecorder;
import com.garreza.camera.extension.DialogExt;
import com.garreza.camera.presenter.HoldDetector;
import com.evrelia.camera.util.BitmapLoader;
import com.evrelia.camera.media.MediaFiles;

import vip.frendy.edit.common.Common;
import vip.frendy.edit.interfaces.IPictureEditListener;
import vip.frendy.edit.warp2.ThinFaceView;

/**
 * 美型编辑
 */

public class FragmentEditThinFace extends BaseEditFragment implements View.OnClickListener, ThinFaceView.OnCanvasUpdatedListener {

    /**
     * Path of the unedited input. getResultPath returns it when no change was made.
     */
    private String imagePath;
    private ThinFaceView thinFaceView;
    private FrameLayout contentLayout;
    /**
     * scaledBitmap is the copy returned by scaleToImage. Both bitmaps are recycled in
     * onDestroyView.
     */
    private Bitmap sourceBitmap, scaledBitmap;
    /**
     * These buttons belong to the host. They are set through onUpdate and dropped in
     * onDestroyView.
     */
    private ImageView undoButton, redoButton;

    private HoldDetector compareDetector;
    /**
     * canvasReady becomes true once the source has been scaled into the view. Until then, confirm
     * does nothing and getResultPath returns "".
     */
    private boolean canvasReady = false;
    /**
     * edited is set by the first canvas update and never cleared. It decides whether cancelling
     * asks for confirmation and whether getResultPath writes a new file.
     */
    private boolean edited = false;
    /**
     * Cleared in onDetach, so each use checks it for null.
     */
    private IPictureEditListener pictureEditListener;

    public static FragmentEditThinFace newInstance(Bundle args) {
        FragmentEditThinFace fragment = new FragmentEditThinFace();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time when the host cannot receive apply and cancel results.
        if (!(context instanceof IPictureEditListener)) {
            throw new IllegalStateException("The activity used " + FragmentEditThinFace.class.getSimpleName() + " should impl IPictureEditListener...");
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
        return R.layout.fragment_edit_thin_face;
    }

    @Override
    protected void initViews() {
        thinFaceView = rootView.findViewById(R.id.pic);
        contentLayout = rootView.findViewById(R.id.view_content);
    }

    @Override
    protected void initData() {
        thinFaceView.setOnCanvasUpdatedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() == null || getContext() == null) return;
        imagePath = getArguments().getString("path");
        sourceBitmap = BitmapLoader.loadBitmap(getContext(), imagePath);
        if (sourceBitmap == null) return;

        // Posting delays scaling until the view has been laid out. The checks cover a fragment
        // removed before the post runs and an image with zero width or height.
        thinFaceView.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded() && sourceBitmap != null && sourceBitmap.getWidth() > 0 && sourceBitmap.getHeight() > 0) {
                    scaledBitmap = thinFaceView.scaleToImage(sourceBitmap);
                    // Set right after scaling, so confirm and getResultPath work even before the
                    // delayed morpher setup below.
                    canvasReady = true;

                    contentLayout.setBackground(null);

                    // Morpher setup waits another 50 ms and checks the fragment again, since the
                    // view or bitmap may be gone by then.
                    thinFaceView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded() && thinFaceView != null && sourceBitmap != null) {
                                thinFaceView.initMorpher(40, 100, 3);
                                refreshUndoRedo();
                            }
                        }
                    }, 50);
                }
            }
        });

        // State 1 (held) shows the original image, and state 0 (released) returns to the edited
        // one. Other states are ignored.
        compareDetector = new HoldDetector(rootView.findViewById(R.id.compare), new HoldDetector.HoldListener() {
            @Override
            public void onHoldChanged(int state) {
                if (state == 0 && thinFaceView != null) {
                    thinFaceView.setOriginal(false);
                } else if (state == 1 && thinFaceView != null) {
                    thinFaceView.setOriginal(true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onUpdate(Object... params) {
        super.onUpdate(params);
        // The host must pass exactly two ImageViews, redo first and undo second. Any other shape
        // leaves the buttons unchanged, and refreshUndoRedo does nothing while either is null.
        if (params.length == 2 && params[0] instanceof ImageView && params[1] instanceof ImageView) {
            redoButton = (ImageView) params[0];
            undoButton = (ImageView) params[1];
        }
    }

    @Override
    public void onConfirm() {
        // Before the canvas is ready, this returns without calling super or notifying the host.
        if (!canvasReady || thinFaceView == null) return;
        super.onConfirm();

        // If generation returns null, no file is written and the host is not told.
        Bitmap bitmap = thinFaceView.generateBitmap();
        if (bitmap != null) {
            String filePath = MediaFiles.buildFileName(1, true);
            Common.writeImage(bitmap, filePath, 100);
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            if (pictureEditListener != null) {
                pictureEditListener.onPictureEditApply(0, filePath);
            }
            UsageRecorder.recordUsage("/APP/EDIT_BEAUTY_SAVE_PV");
        }
    }

    @Override
    public void onCancel() {
        super.onCancel();
        // An unedited photo closes at once. An edited one asks first, and only the dialog's ok
        // button reaches the host. The cancel event is recorded either way, before the user
        // answers.
        if (edited) {
            DialogExt.make(getActivity(), R.layout.dialog_exit_edit, new DialogExt.IOnDialogClickListener() {
                @Override
                public void onDialogClickOk(View dialogView) {
                    if (pictureEditListener != null) {
                        pictureEditListener.onPictureEditCancel(0);
                    }
                }

                @Override
                public void onDialogClickCancel(View dialogView) {

                }
            }).show();
        } else if (pictureEditListener != null) {
            pictureEditListener.onPictureEditCancel(0);
        }
        UsageRecorder.recordUsage("/APP/EDIT_BEAUTY_CANCEL_PV");
    }

    @Override
    public void onRedo() {
        super.onRedo();
        if (thinFaceView != null) {
            thinFaceView.redo();
            UsageRecorder.recordUsage("/APP/EDIT_BEAUTY_FACE_REDO_PV");
        }
    }

    @Override
    public void onUndo() {
        super.onUndo();
        if (thinFaceView != null) {
            thinFaceView.undo();
            UsageRecorder.recordUsage("/APP/EDIT_BEAUTY_FACE_UNDO_PV");
        }
    }

    @Override
    public String getResultPath() {
        // Four outcomes: "" before the canvas is ready, null when an edited bitmap cannot be
        // generated, the input path when nothing was edited, and otherwise a newly written file.
        if (canvasReady && thinFaceView != null) {
            String resultPath = null;
            if (edited) {
                Bitmap bitmap = thinFaceView.generateBitmap();
                if (bitmap == null) {
                    return null;
                }

                resultPath = MediaFiles.buildFileName(1, true);
                Common.writeImage(bitmap, resultPath, 100);
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            } else {
                resultPath = imagePath;
            }
            return resultPath;
        }
        return "";
    }

    private void refreshUndoRedo() {
        if (thinFaceView != null && redoButton != null && undoButton != null) {
            redoButton.setImageResource(thinFaceView.isRedoActive() ? R.drawable.ic_photo_forward_p : R.drawable.ic_photo_forward);
            undoButton.setImageResource(thinFaceView.isUndoActive() ? R.drawable.ic_photo_backward_p : R.drawable.ic_photo_backward);
        }
    }

    @Override
    public void onDestroyView() {
        // Bitmaps and host buttons are released and the hold detector is stopped before the base
        // class tears down the view.
        recycleBitmaps();
        if (redoButton != null) redoButton = null;
        if (undoButton != null) undoButton = null;
        if (compareDetector != null) {
            compareDetector.release();
        }
        super.onDestroyView();
    }

    private void recycleBitmaps() {
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        if (scaledBitmap != null) {
            scaledBitmap.recycle();
            scaledBitmap = null;
        }
    }

    @Override
    public void OnCanvasUpdated() {
        // The change event is recorded only on the first update. The icons refresh on every update
        // so they follow the view's undo and redo state.
        if (!edited) {
            edited = true;
            UsageRecorder.recordUsage("/APP/EDIT_BEAUTY_FACELIFT_CHANGE");
        }
        refreshUndoRedo();
    }

    @Override
    public void OnEraserApplyed() {

    }
}
