/*
 * An eyebrow sticker editor: initData loads the "path" bitmap, shows or hides the sticker list
 * from the "ShowTab" argument, and calls addOperateView. addOperateView waits until the content
 * layout has a width, then sizes an OperateView to the fitted bitmap. loadMakeupTabs fills a
 * horizontal list with the "makeup_eyebrow" stickers and selects the first one automatically. Each
 * selection adds a left and right pair of image objects, or swaps the bitmaps of an existing pair,
 * and the seek bar sets the transparency of every sticker. onConfirm and getResultPath render the
 * view to a new file when stickers exist. While the tab is shown, confirm and cancel close the
 * sticker UI instead of reporting to the host.
 */
package com.garreza.camera.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.garreza.camera.R;
import com.garreza.camera.adapter.MakeupStickerAdapter;
import com.garreza.camera.config.UsageRecorder;
import com.garreza.camera.extension.DialogExt;
import com.evrelia.camera.util.BitmapLoader;
import com.evrelia.camera.media.MediaFiles;
import com.warkiz.widget.IndicatorSeekBar;

import java.util.ArrayList;
import java.util.Map;

import vip.frendy.base.BitmapExt;
import vip.frendy.edit.common.Common;
import vip.frendy.edit.interfaces.IPictureEditListener;
import vip.frendy.edit.interfaces.ISettingListener;
import vip.frendy.edit.operate.ImageObject;
import vip.frendy.edit.operate.OperateUtils;
import vip.frendy.edit.operate.OperateView;
import vip.frendy.imagedit.EditEffect;
import vip.frendy.imagedit.EditManager;

public class FragmentEditEBrowSticker extends BaseEditFragment implements View.OnClickListener, MakeupStickerAdapter.OnMakeupStickerClickListener, IndicatorSeekBar.OnSeekBarChangeListener, ISettingListener {
    private Bitmap sourceBitmap;
    private String path;

    // The sticker's edit view
    private FrameLayout contentLayout;
    private OperateView operateView;        // drawer view
    private OperateUtils operateUtils;      // class help to operate the sticker view

    private IndicatorSeekBar seekBar;

    private RecyclerView stickerList;
    private MakeupStickerAdapter adapter;
    private LinearLayout stickerListLayout;
    private LinearLayout stickerBar;

    private IPictureEditListener listener;
    /**
     * True while the sticker list is in use; onConfirm and onCancel then close the list instead of
     * calling the host listener.
     */
    private boolean showTab;

    /**
     * Size of the fitted bitmap, set in addOperateView; while either value is 0, onStickerSelected
     * ignores selections.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;
    /**
     * Set by the first accepted selection and cleared only when the cancel dialog is confirmed; it
     * decides whether a new file is rendered or the original path is returned.
     */
    private boolean hasStickers = false;
    /**
     * Makes the brow change usage record fire at most once per fragment instance.
     */
    private boolean browChanged = false;
    /**
     * Last seek bar progress, reapplied whenever the bitmaps of an existing pair are swapped.
     */
    private int transparency = 0;

    public static FragmentEditEBrowSticker newInstance(final Bundle args) {
        final FragmentEditEBrowSticker fragment = new FragmentEditEBrowSticker();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof IPictureEditListener)) {
            throw new IllegalStateException("The activity used " + FragmentEditEBrowSticker.class.getSimpleName() + " should impl IPictureEditListener...");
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
        return R.layout.fragment_edit_sticker_makeup;
    }

    @Override
    protected void initViews() {
        contentLayout = rootView.findViewById(R.id.content);
        seekBar = rootView.findViewById(R.id.seekBar);
        stickerList = rootView.findViewById(R.id.filter_listView);
        stickerListLayout = rootView.findViewById(R.id.rv_layout);
        stickerBar = rootView.findViewById(R.id.stickerBar);
    }

    @Override
    protected void initData() {
        if (getArguments() != null && getContext() != null) {
            path = getArguments().getString("path");
            sourceBitmap = BitmapLoader.loadBitmap(getContext(), path);
            // This early return also skips wiring the seek bar listener and creating operateUtils.
            if (sourceBitmap == null) {
                return;
            }
            showTab = getArguments().getBoolean("ShowTab");
            if (showTab) {
                stickerBar.setVisibility(View.VISIBLE);
                stickerListLayout.setVisibility(View.VISIBLE);
            } else {
                stickerBar.setVisibility(View.GONE);
                stickerListLayout.setVisibility(View.GONE);
            }
            addOperateView(sourceBitmap);
        }

        seekBar.setOnSeekChangeListener(this);
        operateUtils = new OperateUtils(getActivity());
    }

    private void addOperateView(final Bitmap bitmap) {
        // Stops the retry loop below once the fragment is detached or the layout is gone.
        if (!isAdded() || getContext() == null || contentLayout == null) {
            return;
        }
        // A width of 0 means the layout has not been measured yet, so the call is posted to the
        // view's queue and retried until it has a size.
        if (contentLayout.getWidth() == 0) {
            contentLayout.post(new Runnable() {
                @Override
                public void run() {
                    addOperateView(bitmap);
                }
            });
        } else {       // view has been drawed, you can get width and height
            // The fitted bitmap's size, not the container's, becomes the OperateView's size and
            // the bounds for loading stickers.
            Bitmap filledBitmap = operateUtils.compressionFiller(bitmap, contentLayout);
            operateView = new OperateView(getContext(), filledBitmap, this);
            operateView.setObjScale(0.5f);
            // The cast needs a FrameLayout parent; the same params object belongs to
            // contentLayout, so centering and the new size apply to both views.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER;
            // The layout params take the size of filledBitmap, and that size becomes the sticker
            // load size.
            layoutParams.width = filledBitmap.getWidth();
            layoutParams.height = filledBitmap.getHeight();
            viewWidth = layoutParams.width;
            viewHeight = layoutParams.height;
            operateView.setLayoutParams(layoutParams);
            contentLayout.addView(operateView);
            operateView.setMultiAdd(true);
            // Touches, touch states and actions on the view all count as a brow change for the
            // one-time usage record.
            operateView.setOnOperateViewTouchListener(new OperateView.OnOperateTouchListener() {
                @Override
                public boolean onOperateViewTouch(MotionEvent event) {
                    markBrowChanged();
                    return false;
                }

                @Override
                public void onOperateViewTouched(MotionEvent event, int state) {
                    markBrowChanged();
                }

                @Override
                public void onOperateViewAction(int actionId, String tag) {
                    markBrowChanged();
                }
            });
            // Tabs are loaded only after viewWidth and viewHeight are set, so the automatic first
            // selection passes the size check in onStickerSelected.
            loadMakeupTabs();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onStickerSelected(EditEffect sticker) {
        // Selections that arrive before layout or after detach are dropped without recording
        // usage.
        if (sticker == null || !isAdded() || getContext() == null || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        hasStickers = true;
        //判断有眉毛贴纸否
        if (operateView.getImgLists().size() == 2) {
            Bitmap bitmap = BitmapLoader.loadScaledBitmap(sticker.path, viewWidth, viewHeight, false);
            if (bitmap == null) {
                return;
            }
            // Both the plain and the reversed bitmap must load, or the selection is dropped before
            // anything changes.
            Bitmap reversedBitmap = BitmapExt.reverseImage(bitmap, -1, 1);
            if (reversedBitmap == null) {
                return;
            }

            //把它转换为水平视图恢复
            if (operateView.getImgLists().get(0).getLocation() == 0) {
                operateView.getImgLists().get(0).setSrcBm(reversedBitmap);
            } else {
                operateView.getImgLists().get(0).setSrcBm(bitmap);
            }

            if (operateView.getImgLists().get(1).getLocation() == 0) {
                operateView.getImgLists().get(1).setSrcBm(reversedBitmap);
            } else {
                operateView.getImgLists().get(1).setSrcBm(bitmap);
            }
            operateView.invalidate();

            // The new bitmaps do not carry the old transparency, so the last seek bar value is
            // applied again.
            operateView.setAllStickerTransparency(transparency);
        } else {
            Bitmap bitmap = BitmapLoader.loadScaledBitmap(sticker.path, viewWidth, viewHeight, false);
            if (bitmap == null) {
                return;
            }

            //水平视图贴纸
            Bitmap reversedBitmap = BitmapExt.reverseImage(bitmap, -1, 1);
            if (reversedBitmap == null) {
                return;
            }
            // First half of the pair; both objects get the same sticker tag and the same resize
            // box.
            ImageObject imgObj = operateUtils.getImageObject(bitmap, operateView, 7, 150, 100, R.drawable.ic_rotate, -1, -1, -1, -1, -1, -1, -1, 2);
            imgObj.tag = sticker.getSticker();
            // The density is multiplied before the cast, so at 2.75 the box is 55 px.
            imgObj.resizeBoxSize = (int) (getResources().getDisplayMetrics().density * 20);
            operateView.addItem(imgObj);

            // The reversed copy is added as the second object, giving the two-item list that later
            // selections check for.
            ImageObject reversedImgObj = operateUtils.getImageObject(reversedBitmap, operateView, 6, 150, 100, R.drawable.ic_rotate, -1, -1, -1, -1, -1, -1, -1, 2);
            reversedImgObj.tag = sticker.getSticker();
            reversedImgObj.resizeBoxSize = (int) (getResources().getDisplayMetrics().density * 20);
            operateView.addItem(reversedImgObj);
        }
        // Recorded only when the selection was applied, with the sticker as label.
        UsageRecorder.recordUsageWithLabel("/APP/EDIT_STICKER_APPLY_CLICK_PV", sticker.getSticker());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        recycleBitmap();
    }

    private void recycleBitmap() {
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
    }

    @Override
    public void showSettingBar() {
        // Each call flips the seek bar between shown and hidden.
        updateBarVisibility(-1);
    }

    // -1 toggles the seek bar, 0 hides it, 1 shows it
    private void updateBarVisibility(int mode) {
        if (seekBar != null) {
            if (mode == -1) {
                seekBar.setVisibility(seekBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            } else if (mode == 0) {
                seekBar.setVisibility(View.GONE);
            } else if (mode == 1) {
                seekBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onConfirm() {
        // Before the OperateView exists, confirm does nothing, not even the base class handling.
        if (operateView == null) {
            return;
        }
        super.onConfirm();
        // Without stickers the original path passes through unchanged.
        String resultPath = path;
        if (hasStickers) {
            operateView.save();
            Bitmap bitmap = BitmapExt.getBitmapByView(operateView);
            // If rendering fails, nothing is reported and no usage is recorded.
            if (bitmap == null) {
                return;
            }
            resultPath = MediaFiles.buildFileName(1, true);
            Common.writeImage(bitmap, resultPath, 100);
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }

        if (listener != null) {
            // In tab mode, the first confirm only hides the list and seek bar and locks the view
            // through setEnable(false); the host gets a path on a later confirm, and each confirm
            // with stickers writes another file.
            if (showTab) {
                stickerBar.setVisibility(View.GONE);
                stickerListLayout.setVisibility(View.GONE);
                seekBar.setVisibility(View.GONE);
                showTab = false;

                operateView.setEnable(false);
            } else {
                listener.onPictureEditApply(0, resultPath);
            }
        }
        UsageRecorder.recordUsage("/APP/EDIT_MAKEUP_SAVE_PV");
    }

    @Override
    public void onCancel() {
        super.onCancel();
        if (listener != null) {
            // In tab mode, cancel closes the sticker UI; with stickers it asks first, and
            // confirming clears every image object and tells the base class edit listener it is
            // done.
            if (showTab) {
                if (hasStickers) {
                    DialogExt.make(getActivity(), R.layout.dialog_exit_edit, new DialogExt.IOnDialogClickListener() {
                        @Override
                        public void onDialogClickOk(View view) {
                            stickerBar.setVisibility(View.GONE);
                            stickerListLayout.setVisibility(View.GONE);
                            seekBar.setVisibility(View.GONE);
                            operateView.getImgLists().clear();
                            operateView.invalidate();
                            hasStickers = false;
                            showTab = false;

                            if (editListener != null) {
                                editListener.onDone();
                            }
                        }

                        @Override
                        public void onDialogClickCancel(View view) {
                        }
                    }).show();
                } else {
                    // With no stickers the list closes at once, but the seek bar's visibility is
                    // left as it is.
                    stickerBar.setVisibility(View.GONE);
                    stickerListLayout.setVisibility(View.GONE);
                    showTab = false;

                    if (editListener != null) {
                        editListener.onDone();
                    }
                }
            } else {
                // Outside tab mode the host is told the edit was cancelled.
                listener.onPictureEditCancel(0);
            }
        }
        // Recorded on every cancel, even when the dialog is later dismissed or no listener is
        // attached.
        UsageRecorder.recordUsage("/APP/EDIT_MAKEUP_CANCEL_PV");
    }

    /**
     * Returns an output path. It is "" before the view exists and null if rendering
     * fails. Otherwise it is the rendered file or the original path. Each call with stickers
     * renders and writes the image again.
     */
    @Override
    public String getResultPath() {
        String resultPath = "";
        if (operateView == null) {
            return resultPath;
        }
        if (hasStickers) {
            operateView.save();
            Bitmap bitmap = BitmapExt.getBitmapByView(operateView);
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
        return resultPath;
    }

    @Override
    public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch) {
        // Progress is applied and stored only once the OperateView exists, so earlier moves are
        // not remembered.
        if (this.operateView != null) {
            this.operateView.setAllStickerTransparency(progress);
            transparency = progress;
        }
    }

    @Override
    public void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String textBelowTick, boolean fromUserTouch) {

    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPosOnTick) {

    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

    }

    // Loads the eyebrow stickers into the list and applies the first one
    private void loadMakeupTabs() {
        Map<String, ArrayList<EditEffect>> tabs = EditManager.getInstance().getTabMakeupEditStickers();
        for (Map.Entry<String, ArrayList<EditEffect>> entry : tabs.entrySet()) {
            // Only the eyebrow tab is used; if it is missing, the list stays empty and nothing is
            // selected automatically.
            if (entry.getKey().equals("makeup_eyebrow")) {
                LinearLayoutManager manager = new LinearLayoutManager(getContext());
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                stickerList.setLayoutManager(manager);
                final ArrayList<EditEffect> stickers = entry.getValue();
                adapter = new MakeupStickerAdapter(stickers, this);
                stickerList.setAdapter(adapter);
                stickerListLayout.setVisibility(View.VISIBLE);
                // After a 200 ms delay the first sticker is applied; an empty list throws on
                // get(0), which the catch below absorbs.
                stickerList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            onStickerSelected(stickers.get(0));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }, 200);
            }
        }
    }

    private void markBrowChanged() {
        // The flag keeps repeated touches from recording more than once.
        if (!browChanged) {
            UsageRecorder.recordUsage("/APP/EDIT_MAKEUP_BROW_CHANGE_PV");
            browChanged = true;
        }
    }
}
