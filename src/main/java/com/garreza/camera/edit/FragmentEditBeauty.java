/*
 * Shows the picture named by the "path" argument in a MeImageView, lets value callbacks drive five
 * beauty levels on it, and hands the result to the host activity. The host must implement
 * IPictureEditListener, or attaching throws. initData loads the bitmap and, after a short delay,
 * sizes the view to fit its container. ok captures the view into a new image file and reports its
 * path, and cancel reports a cancel, both with code 0. Unless ok was pressed, destroying the view
 * resets every level listed in beautyTypes, and onDestroy recycles the loaded bitmap.
 */
package com.garreza.camera.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.garreza.camera.R;
import com.garreza.camera.listener.OnValueChangedListener;
import com.garreza.camera.config.UsageRecorder;
import com.garreza.camera.fragment.BaseFragment;
import com.garreza.camera.presenter.BeautyPresenter;
import com.evrelia.camera.media.MediaFiles;
import com.evrelia.camera.util.BitmapLoader;
import com.warkiz.widget.IndicatorSeekBar;

import java.util.ArrayList;

import vip.frendy.camerame.MeImageView;
import vip.frendy.camerame.util.Util;
import vip.frendy.edit.common.Common;
import vip.frendy.edit.interfaces.IPictureEditListener;

public class FragmentEditBeauty extends BaseFragment implements View.OnClickListener, OnValueChangedListener {

    private String imagePath;
    private Bitmap bitmap;

    private BeautyPresenter presenter;

    private FrameLayout picContainer;
    private MeImageView picView;
    private ProgressBar loadingView;
    private IndicatorSeekBar seekBar;

    private IPictureEditListener pictureListener;

    /**
     * Five effect types handed to resetAllBeautyLevel in onDestroyView; that reset is the only
     * place this list is read.
     */
    private ArrayList<Integer> beautyTypes = new ArrayList<Integer>() {
        {
            add(Util.CURRENT_EDIT_BEAUTIFY_DENOISE);
            add(Util.CURRENT_EDIT_BEAUTIFY_ENLARGE_EYE);
            add(Util.CURRENT_EDIT_BEAUTIFY_SHRINK_FACE);
            add(Util.CURRENT_EDIT_BEAUTIFY_BRIGHTNESS);
            add(Util.CURRENT_EDIT_BEAUTIFY_ADD_PINK);
        }
    };

    /**
     * Set by ok before the capture is tried. Because of this, even a failed or empty capture keeps
     * onDestroyView from resetting the levels.
     */
    private boolean applied = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Checked at attach time, so a host without the interface fails at once rather than at the
        // first ok or cancel.
        if (context instanceof IPictureEditListener) {
            pictureListener = (IPictureEditListener) context;
        } else {
            throw new IllegalStateException("The activity used "
                    + FragmentEditBeauty.class.getSimpleName() + " should impl IPictureEditListener...");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that no callback reaches a detached host; onClick null-checks it for that
        // reason.
        pictureListener = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_beauty;
    }

    @Override
    protected void initViews() {
        picContainer = rootView.findViewById(R.id.pic_content);
        picView = rootView.findViewById(R.id.pic);
        picView.setType(1);
        loadingView = rootView.findViewById(R.id.loading);
        seekBar = rootView.findViewById(R.id.seekbar_beauty);
    }

    @Override
    protected void initData() {
        rootView.findViewById(R.id.ok).setOnClickListener(this);
        rootView.findViewById(R.id.cancel).setOnClickListener(this);

        // Without arguments or a context, only the buttons are wired: no picture is loaded and the
        // loading view is left as the layout set it.
        if (getArguments() == null || getContext() == null)
            return;
        imagePath = getArguments().getString("path");
        bitmap = BitmapLoader.loadBitmap(getContext(), imagePath);
        loadingView.setVisibility(View.VISIBLE);
        picView.setImageBitmap(bitmap);
        // The 400 ms delay gives layout time to measure picContainer. Its measured size is 0
        // before the first measure pass.
        picView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // During the delay the fragment may have been removed, or onDestroy may have
                // recycled and nulled the bitmap.
                if (!isAdded() || picContainer == null || picView == null || bitmap == null)
                    return;
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) picContainer.getLayoutParams();
                int boundWidth = picContainer.getMeasuredWidth();
                int boundHeight = picContainer.getMeasuredHeight();
                // A picture that fits keeps its own pixel size. Otherwise the smaller ratio scales
                // both sides so the whole picture fits. For example, 2000x1000 in a 1000x1000 box
                // gives ratios 0.5 and 1.0, so the scale is 0.5 and the size is 1000x500.
                if (bitmap.getWidth() <= boundWidth && bitmap.getHeight() <= boundHeight) {
                    params.width = bitmap.getWidth();
                    params.height = bitmap.getHeight();
                } else {
                    float widthScale = (float) boundWidth / bitmap.getWidth();
                    float heightScale = (float) boundHeight / bitmap.getHeight();
                    float scale = Math.min(widthScale, heightScale);
                    params.width = (int) (bitmap.getWidth() * scale);
                    params.height = (int) (bitmap.getHeight() * scale);
                }
                // Rendering is enabled only once the view has its final size.
                picView.setRenderEnable(true);
                picView.setLayoutParams(params);
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        }, 400);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ok) {
            try {
                applied = true;
                // capture can throw InterruptedException, which is caught below. A null result
                // skips the write, the callback and the usage event.
                Bitmap result = picView.capture();
                if (result != null) {
                    String outputPath = MediaFiles.buildFileName(1, true);
                    // Written at quality 100. The captured bitmap is then recycled, since only the
                    // file path is handed on.
                    Common.writeImage(result, outputPath, 100);
                    if (!result.isRecycled()) {
                        result.recycle();
                    }
                    if (pictureListener != null) {
                        pictureListener.onPictureEditApply(0, outputPath);
                    }
                    UsageRecorder.recordUsage("/APP/EDIT_BEAUTY_SAVE_CLICK_PV");
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.cancel) {
            if (pictureListener != null) {
                pictureListener.onPictureEditCancel(0);
            }
            UsageRecorder.recordUsage("/APP/EDIT_BEAUTY_CANCEL_CLICK_PV");
        }
    }

    @Override
    public void onValueChanged(int type, int value) {
        // Types 0 to 4 select the smooth, enlarge, shape, whiten and ruddy levels; any other type
        // is ignored.
        switch (type) {
            case 0:
                picView.setSmoothLevel(value);
                break;
            case 1:
                picView.setEnlargeLevel(value);
                break;
            case 2:
                picView.setShapeLevel(value);
                break;
            case 3:
                picView.setWhitenLevel(value);
                break;
            case 4:
                picView.setRuddyLevel(value);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Only when ok was never pressed: leaving by cancel or by back both undo every level
        // change before the view goes away.
        if (picView != null && !applied && beautyTypes != null) {
            // 取消，还原所有设置
            picView.resetAllBeautyLevel(beautyTypes);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.release();
        }
        recycleBitmap();
        super.onDestroy();
    }

    private void recycleBitmap() {
        // Nulling after recycle lets the delayed sizing task see that the bitmap is gone.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
