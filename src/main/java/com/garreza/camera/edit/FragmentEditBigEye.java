/*
 * Big-eye editor: loads the image named by the "path" argument into a Canvas2View, where edits are
 * drawn, and writes the canvas out as a new image on confirm or when the host switches tabs. The
 * first canvas update marks the edit as modified, and every update refreshes the redo and undo
 * icons received through onUpdate. Holding the compare view shows the original image. Results and
 * cancels go to the host activity's IPictureEditListener.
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
import com.garreza.camera.presenter.HoldDetector;
import com.evrelia.camera.media.MediaFiles;
import com.evrelia.camera.util.BitmapLoader;

import vip.frendy.edit.common.Common;
import vip.frendy.edit.interfaces.IPictureEditListener;
import vip.frendy.edit.warp2.Canvas2View;

/**
 * 大眼
 * <p>
 * Big-eye editor drawing on a Canvas2View. The host activity must implement
 * IPictureEditListener; onAttach enforces this.
 */

public class FragmentEditBigEye extends BaseEditFragment implements View.OnClickListener, Canvas2View.OnCanvasUpdatedListener {

    /**
     * Reports press state on the compare view: state 1 shows the original, and state 0 returns to
     * the edited canvas.
     */
    private HoldDetector compareDetector;
    private Canvas2View canvasView;
    private IPictureEditListener listener;
    private String path;
    /**
     * backupBitmap is set to the same object as originalBitmap, and recycleBitmaps recycles both
     * in onDestroyView.
     */
    private Bitmap originalBitmap;
    private Bitmap backupBitmap;
    /**
     * Supplied by the host through onUpdate and cleared in onDestroyView. While they are null,
     * updateUndoRedoIcons does nothing.
     */
    private ImageView forwardButton;
    private ImageView backwardButton;

    /**
     * loaded blocks confirm and getResultPath until the image is set. modified is set on the first
     * canvas update. It decides whether cancel asks for confirmation and whether getResultPath
     * writes a new file.
     */
    private boolean loaded = false;
    private boolean modified = false;

    public static FragmentEditBigEye newInstance(Bundle args) {
        FragmentEditBigEye fragment = new FragmentEditBigEye();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails at attach time, before any edit can be
        // made.
        if (context instanceof IPictureEditListener) {
            listener = (IPictureEditListener) context;
        } else {
            throw new IllegalStateException("The activity used " + FragmentEditBigEye.class.getSimpleName() + " should impl IPictureEditListener...");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Every callback checks listener for null, so results that arrive after detach are
        // dropped.
        listener = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_big_eye;
    }

    @Override
    protected void initViews() {
        canvasView = rootView.findViewById(R.id.pic);
    }

    @Override
    protected void initData() {
        canvasView.setOnCanvasUpdatedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without arguments or a context nothing loads. loaded then stays false, and confirm and
        // getResultPath do nothing.
        if (getArguments() != null && getContext() != null) {
            path = getArguments().getString("path");
            originalBitmap = BitmapLoader.loadBitmap(getContext(), path);
            backupBitmap = originalBitmap;
            // The canvas gets the path rather than the decoded bitmap, so it loads its own copy of
            // the image.
            canvasView.setBackgroundResource(path);
            loaded = true;

            // Created only when loading happened, so onDestroyView checks for null before
            // releasing it.
            compareDetector = new HoldDetector(rootView.findViewById(R.id.compare), new HoldDetector.HoldListener() {
                @Override
                public void onHoldChanged(int state) {
                    if (state == 0 && canvasView != null) {
                        canvasView.setOriginal(false);
                    } else if (state == 1 && canvasView != null) {
                        canvasView.setOriginal(true);
                    }
                }
            });
        }
    }

    @Override
    public void onUpdate(Object...args) {
        super.onUpdate(args);

        // Only an exact pair of ImageViews, forward then backward, is taken. Any other argument
        // shape leaves the previous buttons in place.
        if (args.length == 2 && args[0] instanceof ImageView && args[1] instanceof ImageView) {
            forwardButton = (ImageView) args[0];
            backwardButton = (ImageView) args[1];
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onConfirm() {
        // Before loading, confirm does nothing at all, and the base onConfirm is not called
        // either.
        if (!loaded || canvasView == null) {
            return;
        }
        super.onConfirm();
        Bitmap bitmap = canvasView.generateBitmap();
        // If generateBitmap returns null, nothing is written, the host is not told and no save
        // event is recorded.
        if (bitmap != null) {
            String filePath = MediaFiles.buildFileName(1, true);
            Common.writeImage(bitmap, filePath, 100);
            // The generated bitmap is only needed for the write, so it is recycled right after at
            // JPEG-style quality 100.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            if (listener != null) {
                listener.onPictureEditApply(0, filePath);
            }
            UsageRecorder.recordUsage("/APP/EDIT_BEAUTY_SAVE_PV");
        }
    }

    @Override
    public void onCancel() {
        super.onCancel();
        // With unsaved changes, a dialog asks first. Only its OK button reports the cancel, and
        // its cancel button leaves the editor open. The cancel event is recorded either way.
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
        UsageRecorder.recordUsage("/APP/EDIT_BEAUTY_CANCEL_PV");
    }

    @Override
    public String getResultPath() {
        // Returns "" before loading, which makes the host reuse its own arguments, and null if the
        // canvas cannot produce a bitmap. An unmodified edit returns the input path without
        // writing a file.
        String resultPath = "";
        if (!loaded || canvasView == null) {
            return resultPath;
        }
        if (modified) {
            Bitmap bitmap = canvasView.generateBitmap();
            if (bitmap == null) {
                return null;
            }
            resultPath = MediaFiles.buildFileName(1, true);
            Common.writeImage(bitmap, resultPath, 100);
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } else {
            resultPath = path;
        }
        if (canvasView != null) {
            // After handing off the result, the canvas is told to draw nothing, since the next tab
            // takes over the image.
            canvasView.drawNothing(true);
        }
        return resultPath;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        recycleBitmaps();
        if (forwardButton != null) {
            forwardButton = null;
        }
        if (backwardButton != null) {
            backwardButton = null;
        }
        if (compareDetector != null) {
            compareDetector.release();
        }
    }

    @Override
    public void onRedo() {
        super.onRedo();
        if (canvasView != null) {
            canvasView.redo();
        }
    }

    @Override
    public void onUndo() {
        super.onUndo();
        if (canvasView != null) {
            canvasView.undo();
        }
    }

    /**
     * Each button gets its _p drawable when canForward or canBackward is true, and its plain
     * drawable otherwise.
     */
    private void updateUndoRedoIcons() {
        if (canvasView == null || forwardButton == null || backwardButton == null) {
            return;
        }
        forwardButton.setImageResource(canvasView.canForward() ? R.drawable.ic_photo_forward_p : R.drawable.ic_photo_forward);
        backwardButton.setImageResource(canvasView.canBackward() ? R.drawable.ic_photo_backward_p : R.drawable.ic_photo_backward);
    }

    private void recycleBitmaps() {
        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
        if (backupBitmap != null) {
            backupBitmap.recycle();
            backupBitmap = null;
        }
    }

    @Override
    public void OnCanvasUpdated() {
        updateUndoRedoIcons();
        if (!modified) {
            modified = true;
            UsageRecorder.recordUsage("/APP/EDIT_BEAUTY_ENLARGE_CHANGE");
        }
    }

    @Override
    public void OnEraserApplyed() {

    }
}
