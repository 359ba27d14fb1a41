/*
 * Brightens the picture from the "path" argument with PhotoEnhance, driven by a slider. initData
 * loads the bitmap, keeps it as both the original and the enhanced image, and 200 ms later sizes
 * the image view to fit its container. Each slider change sets the brightness to 128 plus the
 * progress, renders a new enhanced bitmap and shows it, and holding the compare view swaps in the
 * original. Confirm and getResultPath write what the image view shows to a new file when something
 * changed, or hand back the original path when nothing did.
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
import com.warkiz.widget.IndicatorSeekBar;

import vip.frendy.edit.common.Common;
import vip.frendy.edit.enhance.PhotoEnhance;
import vip.frendy.edit.interfaces.IPictureEditListener;

/**
 * 美白编辑界面
 */

public class FragmentEditWhiten extends BaseEditFragment implements View.OnClickListener, IndicatorSeekBar.OnSeekBarChangeListener {

    /**
     * The image is fitted to this container's measured size.
     */
    private FrameLayout container;
    private ImageView imageView;
    private IndicatorSeekBar seekBar;

    private String filePath;
    private Bitmap originalBitmap;
    /**
     * Starts as the same object as originalBitmap, so compare shows the original whether held or
     * released until the slider first moves.
     */
    private Bitmap enhancedBitmap;
    /**
     * Built once from the original and used to render every brightness change.
     */
    private PhotoEnhance photoEnhance;
    private IPictureEditListener pictureEditListener;
    private HoldDetector compareDetector;

    /**
     * Set by the first progress change of any kind, whether from touch or not.
     */
    private boolean hasChanged = false; // 是否改变了

    public static FragmentEditWhiten newInstance(Bundle args) {
        FragmentEditWhiten fragment = new FragmentEditWhiten();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IPictureEditListener) {
            pictureEditListener = (IPictureEditListener) context;
        } else {
            throw new IllegalStateException("The activity used " + FragmentEditWhiten.class.getSimpleName() + " should impl IPictureEditListener...");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        pictureEditListener = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_beauty;
    }

    @Override
    protected void initViews() {
        container = rootView.findViewById(R.id.pic_content);
        imageView = rootView.findViewById(R.id.pic);
        seekBar = rootView.findViewById(R.id.seekbar_beauty);
        seekBar.setOnSeekChangeListener(this);
    }

    @Override
    protected void initData() {
        if (getArguments() != null && getContext() != null) {
            filePath = getArguments().getString("path");
            originalBitmap = BitmapLoader.loadBitmap(getContext(), filePath);
            enhancedBitmap = originalBitmap;
            photoEnhance = new PhotoEnhance(originalBitmap);
            // The delay lets the container be measured; the fragment is checked again because it
            // may be gone by then.
            imageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded() || container == null || imageView == null || originalBitmap == null) {
                        return;
                    }
                    // A copy, so the container keeps its own size; the copy keeps its centred gravity.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((FrameLayout.LayoutParams) container.getLayoutParams());
                    int parentWidth = container.getMeasuredWidth();
                    int parentHeight = container.getMeasuredHeight();
                    // The image is always scaled, up as well as down, by the smaller ratio. For
                    // example, 2000x1000 in 1000x800 gives min(0.5, 0.8) = 0.5, so 1000x500.
                    float ratio = Math.min((float) parentWidth / originalBitmap.getWidth(), (float) parentHeight / originalBitmap.getHeight());
                    layoutParams.width = (int) (originalBitmap.getWidth() * ratio);
                    layoutParams.height = (int) (originalBitmap.getHeight() * ratio);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setImageBitmap(originalBitmap);
                }
            }, 200);

            // Holding compare shows the original (state 1) and releasing shows the enhanced bitmap
            // (state 0).
            compareDetector = new HoldDetector(rootView.findViewById(R.id.compare), new HoldDetector.HoldListener() {
                @Override
                public void onHoldChanged(int state) {
                    // State 0 (released) shows the latest enhanced result and state 1 (held) the
                    // original; any other state changes nothing.
                    if (state == 0) {
                        imageView.setImageBitmap(enhancedBitmap);
                    } else if (state == 1) {
                        imageView.setImageBitmap(originalBitmap);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ok) {
            try {
                // The drawing cache holds the view's pixels at on-screen size, so the file has the
                // displayed size, not the decoded bitmap's. Any exception is printed and the host
                // is not told.
                imageView.setDrawingCacheEnabled(true);
                Bitmap bitmap = imageView.getDrawingCache();
                if (bitmap != null) {
                    String newPath = MediaFiles.buildFileName(1, true);
                    Common.writeImage(bitmap, newPath, 100);
                    imageView.destroyDrawingCache();
                    if (pictureEditListener != null) {
                        pictureEditListener.onPictureEditApply(0, newPath);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (v.getId() == R.id.cancel) {
            if (pictureEditListener != null) {
                pictureEditListener.onPictureEditCancel(0);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Bitmaps are recycled in onDestroy rather than onDestroyView, so they outlive a destroyed
        // view until the fragment itself goes.
        recycleBitmaps();
        super.onDestroy();
    }

    private void recycleBitmaps() {
        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
        if (enhancedBitmap != null) {
            enhancedBitmap.recycle();
            enhancedBitmap = null;
        }
    }

    @Override
    public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch) {
        if (!hasChanged) {
            hasChanged = true;
            // 统计数据
            UsageRecorder.recordUsage("/APP/EDIT_BEAUTY_WHITEN_CHANGE");
        }
        // Progress 0 gives brightness 128 and progress 20 gives 148.
        photoEnhance.setBrightness(128 + progress);
        try {
            enhancedBitmap = photoEnhance.handleImage(1);
            imageView.setImageBitmap(enhancedBitmap);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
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

    @Override
    public void onConfirm() {
        if (imageView == null) {
            return;
        }
        super.onConfirm();
        // An unchanged edit passes the original path on and writes nothing. If the cache is null,
        // the method returns after super.onConfirm without telling the host or recording usage.
        String path = filePath;
        if (hasChanged) {
            imageView.setDrawingCacheEnabled(true);
            Bitmap bitmap = imageView.getDrawingCache();
            if (bitmap == null) {
                return;
            }
            path = MediaFiles.buildFileName(1, true);
            Common.writeImage(bitmap, path, 100);
            imageView.destroyDrawingCache();
        }
        if (pictureEditListener != null) {
            pictureEditListener.onPictureEditApply(0, path);
        }
        // 统计数据
        UsageRecorder.recordUsage("/APP/EDIT_BEAUTY_SAVE_PV");
    }

    @Override
    public void onCancel() {
        super.onCancel();
        // With changes, only the dialog's OK reaches the host; its cancel button keeps the editor
        // open, and usage is recorded in either branch.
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
        UsageRecorder.recordUsage("/APP/EDIT_BEAUTY_CANCEL_PV");
    }

    @Override
    public String getResultPath() {
        // The return values differ by case: "" before the image view exists, null when the cache
        // cannot be read, the original path when unchanged, and otherwise a new file written from
        // the view's on-screen pixels.
        if (imageView == null) {
            return "";
        }
        String path = filePath;
        if (hasChanged) {
            imageView.setDrawingCacheEnabled(true);
            Bitmap bitmap = imageView.getDrawingCache();
            if (bitmap == null) {
                return null;
            }
            path = MediaFiles.buildFileName(1, true);
            Common.writeImage(bitmap, path, 100);
            imageView.destroyDrawingCache();
        }
        return path;
    }
}
