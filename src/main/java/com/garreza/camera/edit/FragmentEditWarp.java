/*
 * Lets the user warp the picture from the "path" argument by drawing on a CanvasView through a
 * WarpHelper. onViewCreated loads the bitmap and, after layout, scales it to the canvas. After 50
 * ms more it attaches the helper, starts its morpher and turns off the canvas's base drawing;
 * holding the compare view shows the original. Each warp stroke calls onWarpCanvasDrawed, which
 * refreshes the undo and redo icons the host supplies through onUpdate and marks the edit as
 * changed. Confirm and getResultPath render the canvas to a new bitmap, write it to a new file and
 * report that path.
 */
package com.garreza.camera.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.garreza.camera.R;
import com.garreza.camera.config.UsageRecorder;
import com.garreza.camera.navigation.IntentLauncher;
import com.garreza.camera.extension.DialogExt;
import com.garreza.camera.presenter.HoldDetector;
import com.evrelia.camera.util.BitmapLoader;
import com.evrelia.camera.media.MediaFiles;

import vip.frendy.edit.common.Common;
import vip.frendy.edit.interfaces.IPictureEditListener;
import vip.frendy.edit.warp2.CanvasView;
import vip.frendy.edit.warp2.WarpHelper;

/**
 * 形变编辑页面
 */

public class FragmentEditWarp extends BaseEditFragment implements View.OnClickListener,
        WarpHelper.OnWarpCanvasDrawListener {

    // 形变组件
    private WarpHelper warpHelper = new WarpHelper();

    /**
     * Loaded from the path; with scaledBitmap it is recycled in onDestroyView.
     */
    private Bitmap originalBitmap;
    /**
     * The canvas's copy of the image, sized to fit it and returned by scaleToImage.
     */
    private Bitmap scaledBitmap;

    private IPictureEditListener pictureEditListener;
    private HoldDetector compareDetector;
    /**
     * The redo and undo icons belong to the host and arrive through onUpdate; until both are set,
     * updateUndoRedoIcons does nothing.
     */
    private ImageView redoButton;
    private ImageView undoButton;
    private CanvasView canvasView;

    private String filePath;
    /**
     * Keeps confirm and getResultPath inert until the image has been scaled into the canvas.
     */
    private boolean isReady = false; // 是否就绪
    /**
     * Set by the first warp stroke; decides whether cancel asks before leaving.
     */
    private boolean hasChanged = false; // 是否改变了

    public static FragmentEditWarp newInstance(Bundle args) {
        FragmentEditWarp fragment = new FragmentEditWarp();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IPictureEditListener) {
            pictureEditListener = (IPictureEditListener) context;
        } else {
            throw new IllegalStateException("The activity used " + FragmentEditWarp.class.getSimpleName() + " should impl IPictureEditListener...");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        pictureEditListener = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_warp;
    }

    @Override
    protected void initViews() {
        canvasView = rootView.findViewById(R.id.pic);
    }

    @Override
    protected void initData() {
        rootView.findViewById(R.id.help).setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 加载图片
        if (getArguments() != null && getContext() != null) {
            filePath = getArguments().getString("path");
            originalBitmap = BitmapLoader.loadBitmap(getContext(), filePath);
            // If decoding fails, neither the canvas setup nor the compare detector is created, so
            // the fragment never becomes ready and confirm does nothing.
            if (originalBitmap != null) {
                canvasView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs after layout so the canvas knows its size; it skips a bitmap with
                        // no pixels and a fragment that left in the meantime.
                        if (!isAdded() || originalBitmap == null || originalBitmap.getWidth() <= 0 || originalBitmap.getHeight() <= 0) {
                            return;
                        }
                        // 基于图片大小缩放
                        scaledBitmap = canvasView.scaleToImage(originalBitmap);

                        // Set before the morpher is created 50 ms later, so confirm and getResultPath
                        // may already read the canvas before warping is attached.
                        isReady = true;
                        // 延迟创建操作
                        canvasView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Checks the fragment again, because it may have been removed
                                // during the 50 ms delay.
                                if (!isAdded() || canvasView == null || originalBitmap == null) {
                                    return;
                                }
                                if (warpHelper == null) {
                                    warpHelper = new WarpHelper();
                                }
                                warpHelper.setOnWarpCanvasDrawListener(FragmentEditWarp.this);
                                warpHelper.attachCanvasView(canvasView);
                                warpHelper.initMorpher();
                                // Turned off only after the helper is attached, so until then the
                                // canvas still draws the plain scaled image.
                                canvasView.isBaseDrawingEnabled(false); // 不显示原始图片
                            }
                        }, 50);
                    }
                });

                // Holding compare shows the original (state 1) and releasing shows the warp (state
                // 0); other states are ignored.
                compareDetector = new HoldDetector(rootView.findViewById(R.id.compare), new HoldDetector.HoldListener() {
                    @Override
                    public void onHoldChanged(int state) {
                        // State 0 (released) shows the warped result and state 1 (held) the
                        // original; any other state changes nothing.
                        if (state == 0 && warpHelper != null) {
                            warpHelper.setOriginal(false);
                        } else if (state == 1 && warpHelper != null) {
                            warpHelper.setOriginal(true);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.help) {
            IntentLauncher.startShapeHelp(getContext());
            // 统计数据
            UsageRecorder.recordUsage("/APP/EDIT_SHAPE_HELP_CLICK_PV");
        }
    }

    @Override
    public void onUpdate(Object... objects) {
        super.onUpdate(objects);
        // Expects exactly two ImageViews, redo first and undo second; any other arguments are
        // ignored and the stored icons stay as they were.
        if (objects.length == 2) {
            if (objects[0] instanceof ImageView && objects[1] instanceof ImageView) {
                redoButton = (ImageView) objects[0];
                undoButton = (ImageView) objects[1];
            }
        }
    }

    @Override
    public void onConfirm() {
        // Before the image is ready this returns without calling super.onConfirm or the host, so
        // tapping confirm has no effect.
        if (!isReady || canvasView == null) {
            return;
        }
        super.onConfirm();
        // The generated bitmap is written to a new file and then recycled, since only the file is
        // handed on. If generateBitmap returns null, the host hears nothing and no usage is
        // recorded.
        Bitmap bitmap = canvasView.generateBitmap();
        if (bitmap != null) {
            String newPath = MediaFiles.buildFileName(1, true);
            Common.writeImage(bitmap, newPath, 100);
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            if (pictureEditListener != null) {
                pictureEditListener.onPictureEditApply(0, newPath);
            }
            // 统计数据
            UsageRecorder.recordUsage("/APP/EDIT_SHAPE_SAVE_CLICK_PV");
        }
    }

    @Override
    public void onCancel() {
        super.onCancel();
        if (hasChanged) {
            // 提示
            DialogExt.make(getActivity(), R.layout.dialog_exit_edit, new DialogExt.IOnDialogClickListener() {
                @Override
                public void onDialogClickCancel(View dialogView) {
                }

                @Override
                public void onDialogClickOk(View dialogView) {
                    if (pictureEditListener != null) {
                        pictureEditListener.onPictureEditCancel(0);
                    }
                }
            }).show();
        } else {
            if (pictureEditListener != null) {
                pictureEditListener.onPictureEditCancel(0);
            }
        }
        // 统计数据
        UsageRecorder.recordUsage("/APP/EDIT_SHAPE_CANCEL_CLICK_PV");
    }

    @Override
    public void onRedo() {
        // Only once the helper is attached to the canvas.
        super.onRedo();
        // 重做
        if (canvasView != null && warpHelper != null && warpHelper.isAttached()) {
            warpHelper.redo();
            // 统计数据
            UsageRecorder.recordUsage("/APP/EDIT_SHAPE_MANUAL_REDO_PV");
        }
    }

    @Override
    public void onUndo() {
        // Under the same attached check as redo.
        super.onUndo();
        // 撤销
        if (canvasView != null && warpHelper != null && warpHelper.isAttached()) {
            warpHelper.undo();
            // 统计数据
            UsageRecorder.recordUsage("/APP/EDIT_SHAPE_MANUAL_UNDO_PV");
        }
    }

    @Override
    public String getResultPath() {
        // The return values differ by case: "" while not ready, null when the canvas yields no
        // bitmap, and otherwise the path of a newly written file; each successful call writes
        // another file.
        String path = "";
        if (!isReady || canvasView == null) {
            return path;
        }
        Bitmap bitmap = canvasView.generateBitmap();
        if (bitmap != null) {
            path = MediaFiles.buildFileName(1, true);
            Common.writeImage(bitmap, path, 100);
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } else {
            path = null;
        }
        return path;
    }

    @Override
    public void onWarpCanvasDrawed() {
        // 更新撤销重做的可用状态
        updateUndoRedoIcons();
        // Any stroke counts as a change, even one later undone, so cancel still prompts after
        // everything has been undone.
        hasChanged = true;
    }

    private void updateUndoRedoIcons() {
        if (warpHelper != null && redoButton != null && undoButton != null) {
            // Each icon takes its _p drawable while the helper reports that action as available,
            // and is re-set after every stroke.
            redoButton.setImageResource(warpHelper.isRedoActive() ? R.drawable.ic_photo_forward_p : R.drawable.ic_photo_forward);
            undoButton.setImageResource(warpHelper.isUndoActive() ? R.drawable.ic_photo_backward_p : R.drawable.ic_photo_backward);
        }
    }

    @Override
    public void onDestroyView() {
        // 释放图片
        recycleBitmaps();
        // 释放组件
        if (redoButton != null) {
            // Dropping the host's icons means a later stroke callback leaves them alone, because
            // updateUndoRedoIcons needs both.
            redoButton = null;
        }
        if (undoButton != null) {
            undoButton = null;
        }
        if (compareDetector != null) {
            compareDetector.release();
        }
        // Bitmaps are recycled before super.onDestroyView runs.
        super.onDestroyView();
    }

    private void recycleBitmaps() {
        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
        if (scaledBitmap != null) {
            scaledBitmap.recycle();
            scaledBitmap = null;
        }
    }

}
