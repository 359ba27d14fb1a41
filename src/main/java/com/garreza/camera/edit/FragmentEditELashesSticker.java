/*
 * Lets the user lay a pair of eyelash stickers over a photo and save the composite. initData loads
 * the bitmap named by the "path" argument. setupOperateView waits for the content area to be
 * measured, then builds the OperateView board, and initLashAdapter lists the "makeup_eyelash"
 * effects and applies the first one. Each selection either adds two image objects or swaps the
 * bitmaps of the two already placed, and the seek bar sets their transparency. onConfirm and
 * getResultPath write the board to a new file only when edited is set; while showTab is true,
 * confirm and cancel only close the sticker panels.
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

/**
 * A fragment shows eLashes stickers be added to operate view.
 *
 */
public class FragmentEditELashesSticker extends BaseEditFragment
        implements View.OnClickListener,
        MakeupStickerAdapter.OnMakeupStickerClickListener,
        IndicatorSeekBar.OnSeekBarChangeListener,
        ISettingListener{

    private FrameLayout contentLayout;
    private OperateView operateView;  //Sticker's show board.
    private OperateUtils operateUtils;  //Tool class of process image.
    private Bitmap sourceBitmap;  //The raw image bitmap.
    private IndicatorSeekBar seekBar;  //The transparency adjust progress bar.
    private RecyclerView stickerList;
    private MakeupStickerAdapter adapter;
    private LinearLayout rvLayout;
    private LinearLayout stickerBar;

    /**
     * Board size in pixels, set in setupOperateView right after operateView is created; zero means
     * the board does not exist yet, and onStickerSelected checks this.
     */
    private int stickerWidth = 0;
    private int stickerHeight = 0;

    private String imagePath; //The raw image path.

    /**
     * Read from the "ShowTab" argument; while true, the first confirm or cancel only closes the
     * sticker panels and clears it, so the next one reaches pictureEditListener.
     */
    private boolean showTab;
    private boolean edited = false; //Whether user edit the raw image.
    private boolean changeReported = false;  //Whether had been reported.
    private IPictureEditListener pictureEditListener; //The click callback to parent activity.

    /**
     * Last seek bar progress, kept so that bitmaps swapped in later get the same transparency.
     */
    private int transparency = 0;

    public FragmentEditELashesSticker() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param bundle Parameters which fragment needed.
     * @return A new instance of fragment Edit Sticker.
     */
    public static FragmentEditELashesSticker newInstance(Bundle bundle) {
        // The bundle should carry "path" (the image to edit) and "ShowTab", both read in initData.
        FragmentEditELashesSticker fragment = new FragmentEditELashesSticker();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement IPictureEditListener; any other host fails here with
        // IllegalStateException.
        if (context instanceof IPictureEditListener) {
            pictureEditListener = (IPictureEditListener) context;
        } else {
            throw new IllegalStateException("The activity used " + FragmentEditELashesSticker.class.getSimpleName()
                    + " should impl IPictureEditListener...");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach; onConfirm and onCancel check it for null and skip their host
        // callbacks when it is missing.
        pictureEditListener = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_sticker_makeup;
    }

    @Override
    protected void initViews() {
        rvLayout = rootView.findViewById(R.id.rv_layout);
        stickerBar = rootView.findViewById(R.id.stickerBar);
        contentLayout = rootView.findViewById(R.id.content);
        seekBar = rootView.findViewById(R.id.seekBar);
        stickerList = rootView.findViewById(R.id.filter_listView);
    }

    @Override
    protected void initData() {
        // Without arguments or a context, no image is loaded and no board is built, but the seek
        // bar listener and OperateUtils are still set up below.
        if(getArguments() != null && getContext() != null) {
            imagePath = getArguments().getString("path");
            sourceBitmap = BitmapLoader.loadBitmap(getContext(), imagePath);
            // An unreadable image returns from initData here, which also skips the seek bar
            // listener and OperateUtils setup below.
            if(sourceBitmap == null) {
                return;
            }

            showTab = getArguments().getBoolean("ShowTab");

            if (showTab) {
                stickerBar.setVisibility(View.VISIBLE);
                rvLayout.setVisibility(View.VISIBLE);
            } else {
                stickerBar.setVisibility(View.GONE);
                rvLayout.setVisibility(View.GONE);
            }

            setupOperateView(sourceBitmap);
        }

        seekBar.setOnSeekChangeListener(this);
        operateUtils = new OperateUtils(getActivity());
    }

    private void setupOperateView(final Bitmap source) {
        // Checked again on every posted retry, so a fragment removed while waiting for layout
        // stops here.
        if (!isAdded() || getContext() == null || contentLayout == null) {
            return;
        }

        if (contentLayout.getWidth() == 0) {
            // Wait until the content layout has been measured.
            contentLayout.post(new Runnable() {
                @Override
                public void run() {
                    // Re-enters with the same bitmap and keeps re-posting until contentLayout
                    // reports a non-zero width.
                    setupOperateView(source);
                }
            });
        } else {
            // The board bitmap is derived from the source and contentLayout; the board size and
            // all later sticker sizes follow this result, not the original image.
            final Bitmap result = operateUtils.compressionFiller(source, contentLayout);

            operateView = new OperateView(getContext(), result, this);
            operateView.setObjScale(1F);
            // This is contentLayout's own LayoutParams object, so the centering and size set here
            // apply to the container too, and the same object is then given to operateView.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
            params.gravity = Gravity.CENTER;
            params.width = result.getWidth();
            params.height = result.getHeight();
            // Set only after operateView is assigned; a non-zero size is what lets
            // onStickerSelected run.
            stickerWidth = params.width;
            stickerHeight = params.height;

            operateView.setLayoutParams(params);
            contentLayout.addView(operateView);
            operateView.setMultiAdd(true);

            // Every touch and action on the board counts as a change, and reportLashChange records
            // only the first.
            operateView.setOnOperateViewTouchListener(new OperateView.OnOperateTouchListener() {
                @Override
                public boolean onOperateViewTouch(MotionEvent event) {
                    reportLashChange();
                    return  false;
                }

                @Override
                public void onOperateViewTouched(MotionEvent event, int state) {
                    reportLashChange();
                }

                @Override
                public void onOperateViewAction(int actionId, String tag) {
                    reportLashChange();
                }
            });

            // Called last, after the sticker size is set, so the delayed first selection passes
            // the size guard in onStickerSelected.
            initLashAdapter();
        }
    }

    /**
     * changeReported is never cleared, so the lashes change event is recorded at most once per
     * fragment instance.
     */
    private void reportLashChange() {
        if (!changeReported) {
            UsageRecorder.recordUsage("/APP/EDIT_MAKEUP_LASHES_CHANGE_PV");
            changeReported = true;
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onStickerSelected(EditEffect effect) {
        // stickerWidth and stickerHeight stay 0 until setupOperateView has assigned operateView,
        // so this guard also keeps operateView non-null below.
        if (effect == null || !isAdded() || getContext() == null || stickerWidth == 0 || stickerHeight == 0) {
            return;
        }

        // Set before the bitmaps load, so edited stays true even when a load below returns early.
        edited = true;

        // With exactly two stickers placed, only their bitmaps are replaced and the user's
        // positions are kept; any other count adds a new pair.
        if (operateView.getImgLists().size() == 2) {
            Bitmap stickerBitmap = BitmapLoader.loadScaledBitmap(effect.path, stickerWidth, stickerHeight, false);
            Bitmap stickerReverseBitmap = BitmapExt.reverseImage(stickerBitmap, -1, 1);

            if (stickerBitmap == null || stickerReverseBitmap == null) {
                return;
            }

            // Chosen per object from getLocation(): 0 takes the reversed bitmap, any other value
            // the plain one.
            if (operateView.getImgLists().get(0).getLocation() == 0) {
                operateView.getImgLists().get(0).setSrcBm(stickerReverseBitmap);
            } else {
                operateView.getImgLists().get(0).setSrcBm(stickerBitmap);
            }
            if (operateView.getImgLists().get(1).getLocation() == 0) {
                operateView.getImgLists().get(1).setSrcBm(stickerReverseBitmap);
            } else {
                operateView.getImgLists().get(1).setSrcBm(stickerBitmap);
            }
            operateView.invalidate();
            // Reapplies the last seek bar value to the swapped bitmaps.
            operateView.setAllStickerTransparency(transparency);
        } else {
            final Bitmap stickerBitmapL = BitmapLoader.loadScaledBitmap(effect.path, stickerWidth, stickerHeight, false);
            final Bitmap stickerBitmapR = BitmapExt.reverseImage(stickerBitmapL, -1, 1);

            if (stickerBitmapL == null || stickerBitmapR == null) {
                return;
            }

            // The plain bitmap goes into the object built with argument 7 and the reversed one
            // into the object built with 6; both are tagged with effect.getSticker().
            ImageObject imageL = operateUtils.getImageObject(stickerBitmapL, operateView, 7, 150, 100, R.drawable.ic_rotate, -1, -1, -1, -1, -1, -1, -1);
            imageL.tag = effect.getSticker();
            // density is multiplied before the cast, so density 2.75 gives 55 pixels.
            imageL.resizeBoxSize = (int) (getResources().getDisplayMetrics().density * 20);
            operateView.addItem(imageL);
            ImageObject imageR = operateUtils.getImageObject(stickerBitmapR, operateView, 6, 150, 100, R.drawable.ic_rotate, -1, -1, -1, -1, -1, -1, -1);
            imageR.tag = effect.getSticker();
            imageR.resizeBoxSize = (int) (getResources().getDisplayMetrics().density * 20);
            operateView.addItem(imageR);
        }

        // Recorded only after a sticker is applied; the early returns above skip it.
        UsageRecorder.recordUsage("/APP/EDIT_STICKER_APPLY_CLICK_PV", effect.getSticker());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        recycleBitmap();
    }

    private void recycleBitmap() {
        // The null check and reset let this run more than once without recycling the same bitmap
        // twice.
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
    }

    @Override
    public void showSettingBar() {
        // -1 toggles between visible and gone; it is the only flag this class passes.
        setSeekBarVisibility(-1);
    }

    private void setSeekBarVisibility(int flag) {
        if (seekBar == null) {
            return;
        }
        // Flags other than -1, 0 and 1 leave the seek bar as it is.
        if (flag == -1) {
            seekBar.setVisibility(seekBar.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
        } else if (flag == 0) {
            seekBar.setVisibility(View.GONE);
        } else if (flag == 1) {
            seekBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConfirm() {
        // Without a board there is nothing to save, and super.onConfirm is not called either.
        if(operateView == null)
            return;

        super.onConfirm();
        String path;
        // Only an edited board is rendered; an untouched one hands back the original imagePath.
        if(edited) {
            operateView.save();
            Bitmap result = BitmapExt.getBitmapByView(operateView);
            // A failed render returns here, skipping the host callback and the save usage record.
            if(result == null)
                return;
            // A new file name is built on each confirm, the bitmap is written at quality 100 and
            // then recycled.
            path = MediaFiles.buildFileName(1, true);
            Common.writeImage(result, path, 100);
            if (!result.isRecycled()) {
                result.recycle();
            }
        } else {
            path = imagePath;
        }

        if(pictureEditListener != null) {
            // With panels open, confirm only closes them and disables the board; the path from
            // above is not passed on, and onPictureEditApply is called on a later confirm.
            if (showTab) {
                stickerBar.setVisibility(View.GONE);
                rvLayout.setVisibility(View.GONE);
                seekBar.setVisibility(View.GONE);
                showTab = false;
                operateView.setEnable(false);
            } else {
                pictureEditListener.onPictureEditApply(0, path);
            }
        }

        UsageRecorder.recordUsage("/APP/EDIT_MAKEUP_SAVE_PV");
    }

    @Override
    public void onCancel() {
        super.onCancel();
        if(pictureEditListener != null) {
            // With panels open, cancel closes them instead of leaving; an edited board first asks
            // in a dialog.
            if (showTab) {
                if(edited) {
                    DialogExt.make(getActivity(), R.layout.dialog_exit_edit, new DialogExt.IOnDialogClickListener() {
                        @Override
                        public void onDialogClickOk(View view) {
                            stickerBar.setVisibility(View.GONE);
                            rvLayout.setVisibility(View.GONE);
                            seekBar.setVisibility(View.GONE);
                            // OK removes every placed sticker and clears edited, so the next
                            // selection adds a fresh pair and an unedited confirm returns
                            // imagePath.
                            operateView.getImgLists().clear();
                            operateView.invalidate();
                            edited = false;
                            showTab = false;
                            if(editListener != null) {
                                editListener.onDone();
                            }
                        }

                        // Dismissing keeps the stickers and panels as they are.
                        @Override
                        public void onDialogClickCancel(View view) {
                        }
                    }).show();
                } else {
                    // Nothing to discard, so the panels close without a dialog; the seek bar is
                    // not hidden on this path.
                    stickerBar.setVisibility(View.GONE);
                    rvLayout.setVisibility(View.GONE);
                    showTab = false;
                    if(editListener != null) {
                        editListener.onDone();
                    }
                }
            } else {
                // With the panels already closed, cancel goes straight to the host.
                pictureEditListener.onPictureEditCancel(0);
            }
        }

        UsageRecorder.recordUsage("/APP/EDIT_MAKEUP_CANCEL_PV");
    }

    /**
     * Returns the output path. It gives "" with no OperateView and null when
     * rendering fails, and on an edited board it writes a new file on each call.
     */
    @Override
    public String getResultPath() {
        String path;
        if (operateView == null) {
            return "";
        }
        // Renders and writes the same way as onConfirm, but changes no panels and calls no
        // listener.
        if (edited) {
            operateView.save();
            Bitmap result = BitmapExt.getBitmapByView(operateView);
            if (result == null) {
                return null;
            }
            path = MediaFiles.buildFileName(1, true);
            Common.writeImage(result, path, 100);

            if (!result.isRecycled()) {
                result.recycle();
            }
        } else {
            path = imagePath;
        }
        return path;
    }

    @Override
    public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch) {
        // Before the board exists, progress is ignored and transparency is not stored.
        if (operateView != null) {
            operateView.setAllStickerTransparency(progress);
            // Kept so onStickerSelected can reapply it after swapping bitmaps.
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

    private void initLashAdapter() {
        // Only the "makeup_eyelash" entry is used; without it the list gets no adapter and no
        // sticker is applied automatically.
        Map<String, ArrayList<EditEffect>> tabStickers = EditManager.getInstance().getTabMakeupEditStickers();

        for (Map.Entry<String, ArrayList<EditEffect>> entry : tabStickers.entrySet()) {
            if (entry.getKey().equals("makeup_eyelash")) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                stickerList.setLayoutManager(layoutManager);
                final ArrayList<EditEffect> effects = entry.getValue();
                // The adapter reports taps back through onStickerSelected.
                adapter = new MakeupStickerAdapter(effects, this);
                stickerList.setAdapter(adapter);
                rvLayout.setVisibility(View.VISIBLE);
                // effects needs at least one entry, since get(0) runs unguarded; onStickerSelected
                // rechecks isAdded, so a fragment removed within the 200 ms does nothing.
                stickerList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Apply the first sticker after a short delay.
                        onStickerSelected(effects.get(0));
                    }
                }, 200);
            }
        }
    }
}
