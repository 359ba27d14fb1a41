/*
 * Smooths skin in one image under control of a slider. initData loads the file named by "path",
 * and 200 ms later sizes the image view to fit its container and shows the image. Slider moves are
 * snapped to a few levels and debounced. smoothRunnable then runs SkinSmoothFilter on a new thread
 * and posts the result back, replacing smoothBitmap. Holding the compare view swaps between
 * smoothBitmap and originalBitmap. onConfirm and getResultPath save what the image view draws when
 * anything has changed, and pass the original path on otherwise.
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
import com.garreza.camera.skin.SkinSmoothFilter;
import com.evrelia.camera.util.BitmapLoader;
import com.evrelia.camera.media.MediaFiles;
import com.warkiz.widget.IndicatorSeekBar;

import vip.frendy.edit.common.Common;
import vip.frendy.edit.interfaces.IPictureEditListener;

public class FragmentEditSmooth extends BaseEditFragment implements View.OnClickListener,
        IndicatorSeekBar.OnSeekBarChangeListener {

    public static FragmentEditSmooth newInstance(Bundle args) {

        FragmentEditSmooth fragment = new FragmentEditSmooth();
        fragment.setArguments(args);
        return fragment;
    }

    private FrameLayout picContainer;
    private ImageView picView;
    private IndicatorSeekBar seekBar;
	/**
	 * Set in onAttach from the host activity and cleared in onDetach; results and cancellations
	 * are delivered through it.
	 */
	private IPictureEditListener pictureEditListener;
    private Bitmap originalBitmap;
    private String imagePath;
    private Bitmap smoothBitmap;
    /**
     * Current snapped level, which stays within 0 to 20 for slider values in that range. The
     * background pass compares its own level with this value to drop stale results.
     */
    private int smoothLevel = 0;
    private boolean hasChanged = false;
    private HoldDetector compareDetector;

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        if (!(context instanceof IPictureEditListener)) {
            throw new IllegalStateException("The activity used " + FragmentEditSmooth.class.getSimpleName()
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
		return R.layout.fragment_edit_beauty;
    }

    @Override
    protected void initViews() {
        picContainer = rootView.findViewById(R.id.pic_content);
        picView = rootView.findViewById(R.id.pic);
		seekBar = rootView.findViewById(R.id.seekbar_beauty);
        seekBar.setOnSeekChangeListener(this);
    }

    @Override
    protected void initData() {
        if (getArguments() == null || getContext() == null) {
            return;
        }
        imagePath = getArguments().getString("path");
        originalBitmap = BitmapLoader.loadBitmap(getContext(), imagePath);
        // Until a smoothing pass finishes, smoothBitmap is the same object as originalBitmap, so
        // compare and save show the unsmoothed image.
        smoothBitmap = originalBitmap;
        // Runs 200 ms later on the UI thread and reads the container's measured size at that
        // point. It does nothing if the fragment is detached or the image failed to load.
        picView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isAdded() || picContainer == null || picView == null || originalBitmap == null){
                    return;
                }
                // A copy, so the container keeps its own size; the copy keeps its centred gravity.
                FrameLayout.LayoutParams picParams = new FrameLayout.LayoutParams((FrameLayout.LayoutParams) picContainer.getLayoutParams());
                int width = picContainer.getMeasuredWidth();
                int height = picContainer.getMeasuredHeight();
                // Fit-inside scale: taking the smaller ratio keeps the whole image visible with
                // its aspect ratio. For example, a 1080x1440 container and a 2000x1000 image give
                // min(0.54, 1.44) = 0.54, so the view becomes 1080x540.
                float scale = Math.min((float)width / (float)originalBitmap.getWidth(), (float)height / (float)originalBitmap.getHeight());
                picParams.width = (int) (originalBitmap.getWidth() * scale);
                picParams.height = (int) (originalBitmap.getHeight() * scale);
                picView.setLayoutParams(picParams);
                picView.setImageBitmap(originalBitmap);
            }
        }, 200L);

        compareDetector = new HoldDetector(rootView.findViewById(R.id.compare), new HoldDetector.HoldListener() {

            @Override
            public void onHoldChanged(final int state) {

                // While the compare view is held (state 1) the original is shown, and on release
                // (state 0) the latest smoothing result.
                if(state == 0){
                    picView.setImageBitmap(smoothBitmap);
                } else if(state == 1){
                    picView.setImageBitmap(originalBitmap);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {

        // Saves what the image view draws through its drawing cache, so the file has the view's
        // on-screen size rather than the loaded image's. Any exception is printed and no result is
        // sent.
        if (v.getId() == R.id.ok) {
            try {
                picView.setDrawingCacheEnabled(true);
                final Bitmap bitmap = picView.getDrawingCache();
                if (bitmap != null) {
                    final String fileName = MediaFiles.buildFileName(1, true);
                    Common.writeImage(bitmap, fileName, 100);
                    picView.destroyDrawingCache();
                    if (pictureEditListener != null) {
                        pictureEditListener.onPictureEditApply(0, fileName);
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

    /**
     * Posted on picView, so it starts on the UI thread and reads smoothLevel there.
     */
    Runnable smoothRunnable = new Runnable() {
        @Override
        public void run() {

            // Each pass runs smoothing on a new thread and posts the result back to the UI thread,
            // which drops it if the level has changed since, so an older pass finishing last is not
            // shown.
            final int level = smoothLevel;
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // Each pass makes a new filter and always works from originalBitmap, so one
                    // level is never applied on top of another.
                    final SkinSmoothFilter filter = new SkinSmoothFilter();
                    if(originalBitmap != null) {
                        try {
                            final Bitmap result = filter.smooth(originalBitmap, level);
                            // If the fragment is no longer attached to an activity, the result is
                            // discarded.
                            if(getActivity() != null){
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (level != smoothLevel) {
                                            return;
                                        }
                                        smoothBitmap = result;
                                        picView.setImageBitmap(smoothBitmap);
                                    }
                                });
                            }
                        } catch (OutOfMemoryError e) {
                            // Running out of memory is caught and printed, and the previous image
                            // stays on screen.
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    };

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {

        // Bitmaps are freed in onDestroy, not in onDestroyView.
        recycleBitmaps();
        super.onDestroy();
    }

    private void recycleBitmaps() {
        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
        if (smoothBitmap != null) {
            smoothBitmap.recycle();
            smoothBitmap = null;
        }
    }

    @Override
    public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch) {

		// Snaps progress down to a step: 2 to 4 become 1, 5 to 8 become 4, 9 to 12 become 8, 13 to
		// 16 become 12, and 17 to 19 become 16. The values 0, 1 and 20 stay as they are, as would
		// any value outside 0 to 20. For example, a drag to 10 gives level 8.
		if(progress > 1 && progress <= 4){
            progress = 1;
        } else if(progress > 4 && progress <= 8){
            progress = 4;
        } else if(progress > 8 && progress <= 12){
            progress = 8;
        } else if(progress > 12 && progress <= 16){
            progress = 12;
        } else if(progress > 16 && progress < 20){
            progress = 16;
        } else if(progress == 20){
            progress = 20;
        } else if(progress == 0) {
            progress = 0;
        }

        // Any progress callback, whether from the user's touch or not, marks the image as changed,
        // even one that returns to 0.
        if (!hasChanged) {
            hasChanged = true;
            UsageRecorder.recordUsage("/APP/EDIT_BEAUTY_SMOOTH_CHANGE");
        }

        // Debounce: a new level cancels the pending pass and schedules one 200 ms later, so a fast
        // drag starts a single pass for its last level. Because of the snapping, moves within one
        // step, such as from 5 to 8, start no pass at all.
        if (smoothLevel != progress) {
            smoothLevel = progress;
            picView.removeCallbacks(smoothRunnable);
            picView.postDelayed(smoothRunnable, 200);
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
        // Without the view nothing is saved, and super.onConfirm is skipped.
        if(picView == null) {
            return;
        }
        super.onConfirm();
        // When nothing has changed, the input path is passed through and no file is written.
        String fileName = imagePath;
        if(hasChanged) {
            picView.setDrawingCacheEnabled(true);
            final Bitmap bitmap = picView.getDrawingCache();
            // If the cache gives no bitmap, nothing is applied or recorded, although
            // super.onConfirm has already run.
            if(bitmap == null){
                return;
            }
            fileName = MediaFiles.buildFileName(1, true);
            Common.writeImage(bitmap, fileName, 100);
            picView.destroyDrawingCache();
        }
        if(pictureEditListener != null){
            pictureEditListener.onPictureEditApply(0, fileName);
        }
        UsageRecorder.recordUsage("/APP/EDIT_BEAUTY_SAVE_PV");
    }

    @Override
    public void onCancel() {
        super.onCancel();
        // Once an edit has been made, a dialog asks first: its OK button cancels through the
        // listener, and its cancel button only closes the dialog. The usage record below is made
        // straight away in either case.
        if (hasChanged) {
            DialogExt.make(getActivity(), R.layout.dialog_exit_edit, new DialogExt.IOnDialogClickListener() {
                @Override
                public void onDialogClickCancel(View view) {
                }
                @Override
                public void onDialogClickOk(View view) {
                    if(pictureEditListener != null){
                        pictureEditListener.onPictureEditCancel(0);
                    }
                }
            }).show();
        } else if (pictureEditListener != null) {
            pictureEditListener.onPictureEditCancel(0);
        }
        UsageRecorder.recordUsage("/APP/EDIT_BEAUTY_CANCEL_PV");
    }



    @Override
    public String getResultPath() {
        // Returns "" without a view and null when the drawing cache is empty. Otherwise it returns
        // the input path when nothing has changed, or the name of a new file holding the view's
        // rendering.
        String fileName = null;
        if(picView == null){
            return "";
        } else {
            if(hasChanged) {
                picView.setDrawingCacheEnabled(true);
                final Bitmap bitmap = picView.getDrawingCache();
                if(bitmap == null){
                    return null;
                }
                fileName = MediaFiles.buildFileName(1, true);
                Common.writeImage(bitmap, fileName, 100);
                picView.destroyDrawingCache();
            } else {
                fileName = imagePath;
            }
        }
        return fileName;
    }
}
