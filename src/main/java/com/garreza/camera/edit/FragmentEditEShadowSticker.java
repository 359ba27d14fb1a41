/*
 * Lets the user place a pair of eye-shadow sticker images, one normal and one reversed, over a
 * photo, set their transparency with a seek bar, and save the composed picture. initData loads the
 * photo named by the "path" argument. addStickerView then waits until the container has a width,
 * builds an OperateView at the filled bitmap's size and fills the sticker list, which selects the
 * first sticker after a delay. The edited flag decides whether confirming writes a new file or
 * returns the original path. The showTab flag decides whether confirm and cancel only collapse the
 * sticker bars or end the edit through the host listener.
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

public class FragmentEditEShadowSticker extends BaseEditFragment
        implements View.OnClickListener,
        MakeupStickerAdapter.OnMakeupStickerClickListener,
        IndicatorSeekBar.OnSeekBarChangeListener,
        ISettingListener {
    /**
     * Source path taken from the arguments; onConfirm and getResultPath return it unchanged while
     * edited is false.
     */
    private String imagePath;
    private Bitmap originalBitmap;
    private FrameLayout container;
    private IndicatorSeekBar seekBar;
    private RecyclerView stickerList;
    private MakeupStickerAdapter adapter;
    private LinearLayout stickerListLayout;
    private LinearLayout stickerBar;
    private OperateUtils operateUtils;
    private OperateView operateView;
    private IPictureEditListener pictureEditListener;
    /**
     * Stays zero until addStickerView lays out the OperateView, and onStickerSelected ignores
     * every selection while either size is zero.
     */
    private int stickerWidth = 0;
    private int stickerHeight = 0;
    /**
     * Set by each accepted sticker selection and cleared only when a cancel is confirmed; it gates
     * writing a new image file.
     */
    private boolean edited = false;
    /**
     * True while the sticker bars are shown; confirm and cancel then only hide the bars instead of
     * ending the edit.
     */
    private boolean showTab;
    /**
     * Makes the shadow-change usage event fire at most once per fragment instance, however many
     * touches follow.
     */
    private boolean shadowChangeReported = false;
    /**
     * Last seek-bar progress, reapplied when a new sticker replaces the bitmaps of an existing
     * pair.
     */
    private int transparency = 0;

    public static FragmentEditEShadowSticker newInstance(Bundle bundle) {
        FragmentEditEShadowSticker fragment = new FragmentEditEShadowSticker();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement the edit listener, and attaching to any other context
        // throws at once.
        if (!(context instanceof IPictureEditListener)) {
            throw new IllegalStateException("The activity used " + FragmentEditEShadowSticker.class.getSimpleName()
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
        return R.layout.fragment_edit_sticker_makeup;
    }

    @Override
    protected void initViews() {
        container = rootView.findViewById(R.id.content);
        seekBar = rootView.findViewById(R.id.seekBar);

        stickerList = rootView.findViewById(R.id.filter_listView);
        stickerListLayout = rootView.findViewById(R.id.rv_layout);
        stickerBar = rootView.findViewById(R.id.stickerBar);
    }

    @Override
    protected void initData() {
        // Without arguments or a context no image is loaded and no sticker view is built, but the
        // seek-bar listener and operateUtils below are still set up.
        if (getArguments() != null && getContext() != null) {
            imagePath = getArguments().getString("path");
            originalBitmap = BitmapLoader.loadBitmap(getContext(), imagePath);
            // A failed load returns here, so the seek-bar listener and operateUtils below are not
            // set.
            if (originalBitmap == null) return;

            showTab = getArguments().getBoolean("ShowTab");
            if (showTab) {
                stickerBar.setVisibility(View.VISIBLE);
                stickerListLayout.setVisibility(View.VISIBLE);
            } else {
                stickerBar.setVisibility(View.GONE);
                stickerListLayout.setVisibility(View.GONE);
            }

            addStickerView(originalBitmap);
        }


        seekBar.setOnSeekChangeListener(this);
        operateUtils = new OperateUtils(getActivity());
    }

    private void addStickerView(final Bitmap bitmap) {
        // Rechecked on every call, because the method can re-run later from a posted Runnable
        // after the fragment has been detached.
        if (!isAdded() || getContext() == null || container == null) return;

        // A zero width means the container has not been laid out yet, so the method reposts itself
        // on the container's queue and retries until a width is measured.
        if (container.getWidth() == 0) {
            container.post(new Runnable() {
                @Override
                public void run() {
                    addStickerView(bitmap);
                }
            });
        } else {
            // The filled bitmap's size becomes the OperateView's layout size and also the bounds
            // used later to load each sticker.
            Bitmap filledBitmap = operateUtils.compressionFiller(bitmap, container);
            operateView = new OperateView(getContext(), filledBitmap, this);
            operateView.setObjScale(0.5f);
            // The container's own LayoutParams object is modified and then handed to the
            // OperateView, so both share one params instance, centered at the bitmap's size.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.width = filledBitmap.getWidth();
            layoutParams.height = filledBitmap.getHeight();
            stickerWidth = layoutParams.width;
            stickerHeight = layoutParams.height;
            operateView.setLayoutParams(layoutParams);
            container.addView(operateView);
            operateView.setMultiAdd(true);
            // The touch, touched and action callbacks all go to reportShadowChange;
            // onOperateViewTouch returns false.
            operateView.setOnOperateViewTouchListener(new OperateView.OnOperateTouchListener() {
                @Override
                public boolean onOperateViewTouch(MotionEvent event) {
                    reportShadowChange();

                    return false;
                }

                @Override
                public void onOperateViewTouched(MotionEvent event, int state) {
                    reportShadowChange();
                }

                @Override
                public void onOperateViewAction(int actionId, String tag) {
                    reportShadowChange();
                }
            });

            // The list is filled only after operateView exists and the sticker sizes are set,
            // which the delayed automatic selection depends on.
            initStickerTabs();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onStickerSelected(EditEffect sticker) {
        if (sticker == null || !isAdded() || getContext() == null || stickerWidth == 0 || stickerHeight == 0) {
            return;
        }

        edited = true;
        // With exactly two images, the pair that is already placed gets new bitmaps in place; any
        // other count, including zero, adds a new pair.
        if (operateView.getImgLists().size() == 2) {
            // The sticker is loaded scaled to the OperateView's size, and a reversed copy is made
            // with reverseImage(srcBm, -1, 1); if either bitmap is null, nothing changes.
            Bitmap srcBm = BitmapLoader.loadScaledBitmap(sticker.path, stickerWidth, stickerHeight, false);
            Bitmap reversedBm = BitmapExt.reverseImage(srcBm, -1, 1);
            if (srcBm == null || reversedBm == null) return;

            // Each object's location picks its bitmap: location 0 gets the reversed one and any
            // other value gets the original, so each side keeps its orientation after a swap.
            if (operateView.getImgLists().get(0).getLocation() == 0) {
                operateView.getImgLists().get(0).setSrcBm(reversedBm);
            } else {
                operateView.getImgLists().get(0).setSrcBm(srcBm);
            }

            if (operateView.getImgLists().get(1).getLocation() == 0) {
                operateView.getImgLists().get(1).setSrcBm(reversedBm);
            } else {
                operateView.getImgLists().get(1).setSrcBm(srcBm);
            }

            operateView.invalidate();
            // The new bitmaps are drawn with the stored transparency, which onProgressChanged
            // keeps up to date.
            operateView.setAllStickerTransparency(transparency);
        } else {
            Bitmap srcBm = BitmapLoader.loadScaledBitmap(sticker.path, stickerWidth, stickerHeight, false);
            Bitmap reversedBm = BitmapExt.reverseImage(srcBm, -1, 1);
            if (srcBm == null || reversedBm == null) return;

            // The two new objects differ only in their bitmap and in the first numeric argument, 7
            // for the original and 6 for the reversed copy, and both carry the sticker name as
            // their tag.
            ImageObject stickerObject = operateUtils.getImageObject(srcBm, operateView,
                    7, 150, 100, R.drawable.ic_rotate, -1, -1, -1, -1, -1, -1, -1, 2);
            stickerObject.tag = sticker.getSticker();
            // Density is multiplied before the cast to int. For example, density 2.75 gives 55.
            stickerObject.resizeBoxSize = (int) (this.getResources().getDisplayMetrics().density * 20);
            operateView.addItem(stickerObject);

            ImageObject reversedObject = operateUtils.getImageObject(reversedBm, operateView,
                    6, 150, 100, R.drawable.ic_rotate, -1, -1, -1, -1, -1, -1, -1, 2);
            reversedObject.tag = sticker.getSticker();
            reversedObject.resizeBoxSize = (int) (this.getResources().getDisplayMetrics().density * 20);
            operateView.addItem(reversedObject);
        }

        // Recorded on every accepted selection, including the automatic first one.
        UsageRecorder.recordUsage("/APP/EDIT_STICKER_APPLY_CLICK_PV", sticker.getSticker());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        recycleBitmap();
    }

    /**
     * Only the loaded photo is recycled here; sticker bitmaps have been handed to the OperateView
     * objects.
     */
    private void recycleBitmap() {
        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
    }

    @Override
    public void showSettingBar() {
        // Called as a settings callback from the OperateView; mode -1 toggles the seek bar.
        updateSettingBarVisibility(-1);
    }

    // -1 toggles the seek bar, 0 hides it, 1 shows it
    private void updateSettingBarVisibility(int mode) {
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
        // Without an OperateView, because the image failed to load or layout never finished,
        // confirm does nothing at all, not even super.onConfirm or the usage record.
        if (operateView != null) {
            super.onConfirm();
            String path = imagePath;
            // The view's current drawing is rendered to a bitmap and written to a new file at
            // quality 100, and that path replaces the original.
            if (edited) {
                operateView.save();
                Bitmap temp = BitmapExt.getBitmapByView(operateView);
                // If rendering fails, the method returns without notifying the host or recording
                // usage.
                if (temp == null) return;

                path = MediaFiles.buildFileName(1, true);
                Common.writeImage(temp, path, 100);
                if (!temp.isRecycled()) {
                    temp.recycle();
                }
            }

            if (pictureEditListener != null) {
                // In tab mode, the first confirm only hides the bars, disables editing and clears
                // showTab; a second confirm then passes the path to the host through
                // onPictureEditApply.
                if (showTab) {
                    stickerBar.setVisibility(View.GONE);
                    stickerListLayout.setVisibility(View.GONE);
                    seekBar.setVisibility(View.GONE);
                    showTab = false;
                    operateView.setEnable(false);
                } else {
                    pictureEditListener.onPictureEditApply(0, path);
                }
            }

            UsageRecorder.recordUsage("/APP/EDIT_MAKEUP_SAVE_PV");
        }
    }

    @Override
    public void onCancel() {
        super.onCancel();
        if (pictureEditListener != null) {
            if (showTab) {
                // With edits, a dialog asks first; OK clears every image from the OperateView,
                // resets both flags and tells the base class's editListener that this step is
                // done, while the dialog's cancel button leaves everything as it was.
                if (edited) {
                    DialogExt.make(getActivity(), R.layout.dialog_exit_edit, new DialogExt.IOnDialogClickListener() {

                        @Override
                        public void onDialogClickOk(View view) {
                            stickerBar.setVisibility(View.GONE);
                            stickerListLayout.setVisibility(View.GONE);
                            seekBar.setVisibility(View.GONE);
                            operateView.getImgLists().clear();
                            operateView.invalidate();
                            edited = false;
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
                    stickerBar.setVisibility(View.GONE);
                    stickerListLayout.setVisibility(View.GONE);
                    showTab = false;
                    if (editListener != null) {
                        editListener.onDone();
                    }
                }
            } else {
                // Outside tab mode, cancel ends the whole edit through the host listener.
                pictureEditListener.onPictureEditCancel(0);
            }
        }

        // Recorded on every cancel, even when the dialog is then dismissed without leaving.
        UsageRecorder.recordUsage("/APP/EDIT_MAKEUP_CANCEL_PV");
    }

    @Override
    public String getResultPath() {
        String path = "";
        // Returns "" without an OperateView, null if rendering fails, and otherwise the original
        // path or the newly written one.
        if (operateView == null) {
            return "";
        }
        path = imagePath;
        if (edited) {
            operateView.save();
            Bitmap temp = BitmapExt.getBitmapByView(operateView);
            if (temp == null) return null;

            path = MediaFiles.buildFileName(1, true);
            Common.writeImage(temp, path, 100);
            if (!temp.isRecycled()) {
                temp.recycle();
            }
        }

        return path;
    }


    @Override
    public void onProgressChanged(final IndicatorSeekBar seekBar, int progress, final float progressFloat, boolean fromUserTouch) {
        // Progress is stored only when the OperateView exists, so seek-bar changes made before
        // layout are not kept.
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

    private void initStickerTabs() {
        // All tabs are scanned, but only the "makeup_eyeshadow" entry builds the list; if that key
        // is absent, the list stays empty and no sticker is selected automatically.
        for (Map.Entry<String, ArrayList<EditEffect>> sets : EditManager.getInstance().getTabMakeupEditStickers().entrySet()) {
            if (sets.getKey().equals("makeup_eyeshadow")) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                stickerList.setLayoutManager(layoutManager);
                final ArrayList<EditEffect> stickers = sets.getValue();
                adapter = new MakeupStickerAdapter(stickers, this);
                stickerList.setAdapter(adapter);
                stickerListLayout.setVisibility(View.VISIBLE);
                // After 200 ms the first sticker is selected, so a pair appears without any tap.
                stickerList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onStickerSelected(stickers.get(0));
                    }
                }, 200);
            }
        }
    }

    private void reportShadowChange() {
        if (!shadowChangeReported) {
            UsageRecorder.recordUsage("/APP/EDIT_MAKEUP_SHADOW_CHANGE_PV");
            shadowChangeReported = true;
        }
    }
}
