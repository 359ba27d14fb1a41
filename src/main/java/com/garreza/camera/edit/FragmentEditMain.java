/*
 * Main editing screen: shows the current image in a zoomable PhotoView above a row of tool
 * buttons. A tool click sends the current path to the host through RouterListener, and save goes
 * through ActionListener. onAttach throws unless the host implements both. originalPath stays at
 * the "path" argument, while currentPath follows each loadImage call. Holding the compare button
 * shows the original for a moment without changing currentPath.
 */
package com.garreza.camera.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garreza.camera.R;
import com.garreza.camera.settings.AppSettings;
import com.garreza.camera.config.UsageRecorder;
import com.garreza.camera.fragment.BaseFragment;
import com.garreza.camera.presenter.HoldDetector;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.chrisbanes.photoview.PhotoView;
import com.evrelia.camera.util.BitmapLoader;

public class FragmentEditMain extends BaseFragment implements View.OnClickListener {

    private PhotoView photoView;
    private Bitmap bitmap;

    public static FragmentEditMain newInstance(Bundle bundle) {

        FragmentEditMain fragment = new FragmentEditMain();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Receives the clicked tool's view id and a bundle whose "path" entry holds the current image
     * path.
     */
    public interface RouterListener {
        void onToolSelected(int id, Bundle bundle);
    }

    public interface ActionListener {
        void onSave();
    }

    /**
     * Set in onAttach and cleared in onDetach; clicks made while these are null are ignored.
     */
    private RouterListener router;
    private ActionListener action;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof RouterListener) {
            this.router = (RouterListener) context;
        } else {
            throw new IllegalStateException("The activity used " + FragmentEditMain.class.getSimpleName() + " should impl RouterListener...");
        }
        if (context instanceof ActionListener) {
            this.action = (ActionListener) context;
        } else {
            throw new IllegalStateException("The activity used " + FragmentEditMain.class.getSimpleName() + " should impl ActionListener...");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        router = null;
        action = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_main;
    }

    @Override
    protected void initViews() {
        photoView = rootView.findViewById(R.id.pic);
    }

    /**
     * originalPath is fixed once initData runs; currentPath is the last path shown with temporary
     * set to false.
     */
    private String originalPath = null;
    private String currentPath = null;

    @Override
    protected void initData() {
        rootView.findViewById(R.id.back).setOnClickListener(this);
        rootView.findViewById(R.id.save).setOnClickListener(this);
        rootView.findViewById(R.id.shape).setOnClickListener(this);
        rootView.findViewById(R.id.filter).setOnClickListener(this);
        rootView.findViewById(R.id.beauty).setOnClickListener(this);
        rootView.findViewById(R.id.sticker).setOnClickListener(this);
        rootView.findViewById(R.id.adjust).setOnClickListener(this);
        rootView.findViewById(R.id.mosaic).setOnClickListener(this);
        rootView.findViewById(R.id.makeup).setOnClickListener(this);
        adjustButtonWidth();
        // State 1 shows the original and state 0 returns to the current image. Both are shown as
        // temporary, so currentPath is kept, and the event is recorded for every state reported.
        compareDetector = new HoldDetector(rootView.findViewById(R.id.compare),
                new HoldDetector.HoldListener() {
                    @Override
                    public void onHoldChanged(int state) {
                        if (state == 0 && currentPath != null) {
                            showImage(currentPath, true);
                        } else if (state == 1 && originalPath != null) {
                            showImage(originalPath, true);
                        }

                        UsageRecorder.recordEvent("/APP/EDIT_COMPARE_PV");
                    }
                });

        // Without arguments no image loads and currentPath stays null, so tool clicks send a null
        // path.
        if (getArguments() != null) {
            originalPath = getArguments().getString("path");
            loadImage(originalPath);
        }
    }

    private HoldDetector compareDetector;

    @Override
    public void onDestroy() {
        if (compareDetector != null) {
            compareDetector.release();
        }

        // bitmap holds only the most recently shown image.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // All seven tool ids are handled the same way; only the id tells the host which tool was
        // chosen.
        if (v.getId() == R.id.filter
                || v.getId() == R.id.beauty
                || v.getId() == R.id.adjust
                || v.getId() == R.id.mosaic
                || v.getId() == R.id.shape
                || v.getId() == R.id.sticker
                || v.getId() == R.id.makeup) {
            Bundle bundle = new Bundle();
            bundle.putString("path", currentPath);

            if (router != null) {
                this.router.onToolSelected(v.getId(), bundle);
            }

            // Any tool click turns the rate dialog setting on.
            AppSettings.setRateDialogEnable(true);
        } else if (v.getId() == R.id.back) {
            if (getActivity() != null) {
                // Back goes through the activity's own back handling, and the event is recorded
                // only when an activity exists.
                getActivity().onBackPressed();

                UsageRecorder.recordEvent("/APP/EDIT_BACK_PV");
            }
        } else if (v.getId() == R.id.save) {
            if (action != null) {
                action.onSave();
            }

            UsageRecorder.recordEvent("/APP/EDIT_SAVE_PV");
        }
    }

    /**
     * Makes the path the current one that tool clicks will send.
     */
    public void loadImage(String imagePath) {
        showImage(imagePath, false);
    }

    /**
     * With temporary set, the image is displayed but currentPath is left alone, which lets compare
     * restore the current image. A null path or missing context is ignored.
     */
    public void showImage(String imagePath, boolean temporary) {
        if (imagePath == null || getContext() == null) {
            return;
        }
        if (!temporary) {
            currentPath = imagePath;
        }
        bitmap = BitmapLoader.loadBitmap(getContext(), imagePath);
        photoView.setImageBitmap(bitmap);
    }

    /**
     * Sizes each button to a fifth and a half of the screen width, for example 1080 / 5.5 = 196
     * px. Falls back to 1080 with no activity and to 0 with no WindowManager.
     */
    private void adjustButtonWidth() {
        int width = 1080;
        if (getActivity() != null) {
            WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            if (wm != null) {
                wm.getDefaultDisplay().getMetrics(displayMetrics);
                width = displayMetrics.widthPixels;
            } else {
                width = 0;
            }
        }
        ImageView shapeButton = rootView.findViewById(R.id.shape);
        // One params object is shared by all seven buttons, so they all get the same width.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) shapeButton.getLayoutParams();
        params.width = (int) (width / 5.5);
        shapeButton.setLayoutParams(params);
        rootView.findViewById(R.id.filter).setLayoutParams(params);
        rootView.findViewById(R.id.beauty).setLayoutParams(params);
        rootView.findViewById(R.id.sticker).setLayoutParams(params);
        rootView.findViewById(R.id.adjust).setLayoutParams(params);
        rootView.findViewById(R.id.mosaic).setLayoutParams(params);
        ImageView makeupButton = rootView.findViewById(R.id.makeup);
        makeupButton.setLayoutParams(params);
        // The animated tip plays only on the first show, because the flag is cleared right after.
        if (AppSettings.isFirstShowEditMakeupTip()) {
            Glide.with(this).load(R.drawable.makeup_gif).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(makeupButton);
            AppSettings.setFirstShowEditMakeupTip(false);
        }
    }
}
