/*
 * Shows the picture named by the "path" argument in a GPU image view with a vignette filter, and
 * maps a slider onto the filter's strength. onViewCreated loads the bitmap, queues sizing of the
 * view for after layout, and builds the filter. Each slider move re-adjusts the filter and asks
 * for a redraw, and releasing the slider marks the edit as changed. Confirm saves what the GPU
 * view renders to a new file and hands that path to the host activity. Cancel asks first only when
 * the slider has been released at least once.
 */
package com.garreza.camera.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.garreza.camera.R;
import com.garreza.camera.config.UsageRecorder;
import com.garreza.camera.extension.DialogExt;
import com.evrelia.camera.util.BitmapLoader;
import com.evrelia.camera.media.MediaFiles;
import com.evrelia.cameragpu.image.ImageFilterProvider;
import com.evrelia.cameragpu.image.ImageFilterType;
import com.warkiz.widget.IndicatorSeekBar;

import vip.frendy.edit.interfaces.IPictureEditListener;
import vip.frendy.fliter.base.GPUImageFilter;
import vip.frendy.fliter.utils.FilterAdjuster;
import vip.frendy.fliter.widget.GPUImage;
import vip.frendy.fliter.widget.GPUImageView;

/**
 * 晕影编辑界面
 */

public class FragmentEditVignette extends BaseEditFragment implements IndicatorSeekBar.OnSeekBarChangeListener {

    /**
     * Decoded source image; it drives the display size and is recycled in onDestroyView.
     */
    private Bitmap originalBitmap;

    private GPUImageView gpuImageView;
    private IndicatorSeekBar seekBar;

    private ImageFilterProvider filterFactory;
    private GPUImageFilter filter;

    /**
     * Wraps the vignette filter so that one int sets its strength; it stays null until setupFilter
     * runs, which is why onProgressChanged checks it.
     */
    private FilterAdjuster filterAdjuster;
    /**
     * Slider start position; no code in this class assigns it, so setupFilter always starts at 0.
     */
    private int progress = 0;
    /**
     * Strength at slider position 0; each slider step lowers it by 0.7.
     */
    private final int baseValue = 70;

    private String filePath;
    private IPictureEditListener pictureEditListener;
    /**
     * Set only when a slider drag ends, so progress changes not made by touch leave cancel without
     * a prompt.
     */
    private boolean hasChanged = false;

    public static FragmentEditVignette newInstance(Bundle args) {
        FragmentEditVignette fragment = new FragmentEditVignette();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener, so attaching to any other context fails at once
        // rather than later on confirm or cancel.
        if (context instanceof IPictureEditListener) {
            pictureEditListener = (IPictureEditListener) context;
        } else {
            throw new IllegalStateException("The activity used " + FragmentEditVignette.class.getSimpleName() + " should impl IPictureEditListener...");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, so a save callback arriving afterwards finds null and does nothing.
        pictureEditListener = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_vignette;
    }

    @Override
    protected void initViews() {
        gpuImageView = rootView.findViewById(R.id.gpu_image);
        gpuImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        seekBar = rootView.findViewById(R.id.seekBar);
    }

    @Override
    protected void initData() {
        seekBar.setOnSeekChangeListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 加载数据
        if (getArguments() != null && getContext() != null) {
            filePath = getArguments().getString("path");
            originalBitmap = BitmapLoader.loadBitmap(getContext(), filePath);
            showImage(originalBitmap);
        }
        // Created before setupFilter, which also needs gpuImageView and seekBar to have been found
        // already; otherwise it throws a NullPointerException.
        filterFactory = new ImageFilterProvider();
        setupFilter();
    }

    private void showImage(final Bitmap bitmap) {
        // Posted so the view's measured size is known after layout; the isAdded check skips the
        // work if the fragment has already gone.
        gpuImageView.post(new Runnable() {
            @Override
            public void run() {
                if (!isAdded() || gpuImageView == null || originalBitmap == null) {
                    return;
                }
                // 计算显示尺寸
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gpuImageView.getLayoutParams();
                int parentWidth = gpuImageView.getMeasuredWidth();
                int parentHeight = gpuImageView.getMeasuredHeight();
                // Images that fit are shown at natural size, and larger ones shrink by the smaller
                // ratio, keeping aspect. For example, 4000x3000 in a 1000x1500 view gives
                // min(0.25, 0.5) = 0.25, so 1000x750. The layout-params cast needs the view's
                // parent to be a LinearLayout.
                if (originalBitmap.getWidth() <= parentWidth && originalBitmap.getHeight() <= parentHeight) {
                    layoutParams.width = originalBitmap.getWidth();
                    layoutParams.height = originalBitmap.getHeight();
                } else {
                    float ratio = Math.min((float) parentWidth / originalBitmap.getWidth(), (float) parentHeight / originalBitmap.getHeight());
                    layoutParams.width = (int) (originalBitmap.getWidth() * ratio);
                    layoutParams.height = (int) (originalBitmap.getHeight() * ratio);
                }
                gpuImageView.setLayoutParams(layoutParams);
                gpuImageView.setImage(bitmap);
            }
        });
    }

    private void setupFilter() {
        filter = filterFactory.createFilter(ImageFilterType.VIGNETTE);
        gpuImageView.setFilter(filter);
        filterAdjuster = new FilterAdjuster(filter);
        // Starts from the slider's start position, through the same baseValue mapping as
        // onProgressChanged.
        filterAdjuster.adjust((int)(baseValue - progress * 0.7));

        // The slider appears only when the adjuster can drive this filter; otherwise it is gone
        // and the image keeps the starting strength of 70.
        seekBar.setVisibility(filterAdjuster.canAdjust() ? View.VISIBLE : View.GONE);
        seekBar.setProgress(progress);
    }

    @Override
    public void onConfirm() {
        super.onConfirm();
        // Saving is asynchronous: the host gets this path, not the returned Uri, and only after
        // the picture has been written, while the usage record below is made at once.
        final String path = MediaFiles.buildFileName(1, true);
        gpuImageView.saveToPictures(path, new GPUImageView.OnPictureSavedListener() {
            @Override
            public void onPictureSaved(Uri uri) {
                if (pictureEditListener != null) {
                    pictureEditListener.onPictureEditApply(0, path);
                }
            }
        });
        // 统计数据
        UsageRecorder.recordUsage("/APP/EDIT_ADJUST_SAVE_CLICK_PV");
    }

    @Override
    public void onCancel() {
        super.onCancel();
        // With changes, only the dialog's OK reaches the host, and its cancel button leaves the
        // editor open; the usage record is made in every branch.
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
        UsageRecorder.recordUsage("/APP/EDIT_ADJUST_CANCEL_CLICK_PV");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The bitmap is recycled and the filter factory released here, so a recreated view needs
        // onViewCreated to load and build both again.
        recycleBitmap();
        if (filterFactory != null) {
            filterFactory.release();
        }
    }

    @Override
    public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch) {
        if (filterAdjuster != null) {
            // The cast truncates toward zero: progress 0 gives 70, 50 gives 35 and 100 gives 0, so
            // the vignette value falls as the slider moves right.
            int adjustValue = (int)(baseValue - progress * 0.7);
            filterAdjuster.adjust(adjustValue);
            gpuImageView.requestRender();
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
        // Records the slide event once per fragment instance and arms the cancel prompt.
        if (!hasChanged) {
            hasChanged = true;
            // 统计数据
            UsageRecorder.recordUsage("/APP/EDIT_ADJUST_VIGNETTE_BAR_SLIDE_PV");
        }
    }

    private void recycleBitmap() {
        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
    }
}
