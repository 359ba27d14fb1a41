/*
 * Shows a photo in a MeImageView with a horizontal list of default filters, applies the picked
 * filter to the view, and on OK captures the rendered view into a new file that is handed to the
 * host activity. initViews wires up the list and its adapter. initData loads the photo from the
 * "path" argument and, 400 ms later, sizes the image view to fit its container and turns rendering
 * on. Cancel leaves at once when Util.editFilterIndex is 0 and asks for confirmation otherwise,
 * and onDestroyView resets that static index and the static path.
 */
package com.garreza.camera.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.garreza.camera.R;
import com.garreza.camera.adapter.FilterAdapter;
import com.garreza.camera.adapter.FilterBaseAdapter;
import com.garreza.camera.config.UsageRecorder;
import com.garreza.camera.extension.DialogExt;
import com.garreza.camera.fragment.BaseFragment;
import com.evrelia.camera.util.BitmapLoader;
import com.evrelia.camera.entity.BaseEffect;
import com.evrelia.camera.media.MediaFiles;

import java.util.ArrayList;

import vip.frendy.camerame.MeImageView;
import vip.frendy.camerame.util.Util;
import vip.frendy.edit.common.Common;
import vip.frendy.edit.interfaces.IPictureEditListener;
import vip.frendy.imagedit.EditManager;

public class FragmentEditFilter extends BaseFragment
        implements View.OnClickListener {
    private String imagePath;
    private Bitmap bitmap;
    private FrameLayout picContainer;
    private MeImageView imageView;
    private RecyclerView filterList;
    private ProgressBar loadingBar;
    private FilterAdapter filterAdapter;
    private ArrayList<BaseEffect> filters;
    private IPictureEditListener pictureEditListener;

    public static FragmentEditFilter newInstance(Bundle bundle) {
        FragmentEditFilter fragment = new FragmentEditFilter();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement the edit listener, and attaching to any other context
        // throws at once.
        if (!(context instanceof IPictureEditListener)) {
            throw new IllegalStateException("The activity used " + FragmentEditFilter.class.getSimpleName()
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
        return R.layout.fragment_edit_filter;
    }

    @Override
    protected void initViews() {
        picContainer = rootView.findViewById(R.id.pic_content);
        imageView = rootView.findViewById(R.id.pic);
        imageView.setType(0);
        loadingBar = rootView.findViewById(R.id.loading);
        filterList = rootView.findViewById(R.id.filter_listView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterList.setLayoutManager(layoutManager);
        filters = EditManager.getInstance().getDefaultFilters();
        filterAdapter = new FilterAdapter(getContext(), filters);
        filterList.setAdapter(filterAdapter);
        // The listener field is already set here, since it is initialized when the fragment is
        // constructed.
        filterAdapter.setOnFilterClickListener(filterSelectListener);

        UsageRecorder.recordUsage("/APP/EDIT_FILTER_LAUNCH_PV");
    }

    @Override
    protected void initData() {
        rootView.findViewById(R.id.ok).setOnClickListener(this);
        rootView.findViewById(R.id.cancel).setOnClickListener(this);

        if (getArguments() != null && getContext() != null) {
            imagePath = getArguments().getString("path");
            bitmap = BitmapLoader.loadBitmap(getContext(), imagePath);
            // The loading bar stays visible until the delayed sizing below runs.
            loadingBar.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(bitmap);
            imageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If the fragment has been detached or the photo failed to load, sizing is
                    // skipped and the loading bar stays visible.
                    if (!isAdded() || picContainer == null || imageView == null || bitmap == null) {
                        return;
                    }

                    // The container's own LayoutParams object is resized and then set on the image
                    // view, so both share one params instance.
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)picContainer.getLayoutParams();
                    int width = picContainer.getMeasuredWidth();
                    int height = picContainer.getMeasuredHeight();
                    // A photo larger than the container is scaled down to fit, keeping its ratio:
                    // a 2160x2160 photo in a 1080x1440 container gives scale min(0.5, 0.667) =
                    // 0.5, so 1080x1080; smaller photos keep their own size and are never scaled
                    // up.
                    if (bitmap.getWidth() > width || bitmap.getHeight() > height) {
                        float scale = Math.min((float)width/bitmap.getWidth(), (float)height/bitmap.getHeight());
                        layoutParams.width = (int) (bitmap.getWidth() * scale);
                        layoutParams.height = (int) (bitmap.getHeight() * scale);
                    } else {
                        layoutParams.width = bitmap.getWidth();
                        layoutParams.height = bitmap.getHeight();
                    }

                    imageView.setRenderEnable(true);
                    imageView.setLayoutParams(layoutParams);
                    if (loadingBar != null) loadingBar.setVisibility(View.GONE);
                }
            }, 400);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ok) {
            try {
                // If capture returns null or is interrupted, nothing is written, the host is not
                // notified and no usage is recorded.
                Bitmap temp = imageView.capture();
                if (temp != null) {
                    String filePath = MediaFiles.buildFileName(1, true);
                    Common.writeImage(temp, filePath, 100);
                    if (!temp.isRecycled()) {
                        temp.recycle();
                    }
                    if (pictureEditListener != null) {
                        pictureEditListener.onPictureEditApply(0, filePath);
                    }
                    UsageRecorder.recordUsage("/APP/EDIT_FILTER_SAVE_CLICK_PV");
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.cancel) {
            // Index 0 skips the dialog and cancels at once; any other index asks for confirmation
            // first.
            if (Util.editFilterIndex == 0) {
                if (pictureEditListener != null) {
                    pictureEditListener.onPictureEditCancel(0);
                }
            } else {
                DialogExt.make(getActivity(), R.layout.dialog_exit_edit, new DialogExt.IOnDialogClickListener() {

                    @Override
                    public void onDialogClickOk(View view) {
                        if (pictureEditListener != null) {
                            pictureEditListener.onPictureEditCancel(0);
                        }
                    }

                    @Override
                    public void onDialogClickCancel(View view) {

                    }
                }).show();

            }

            // Recorded on every cancel tap, even when the dialog is then dismissed.
            UsageRecorder.recordUsage("/APP/EDIT_FILTER_CANCEL_CLICK_PV");
        }
    }

    private FilterBaseAdapter.OnFilterClickListener filterSelectListener = new FilterBaseAdapter.OnFilterClickListener() {
        @Override
        public void onFilterSelected(BaseEffect filter) {
            if (imageView != null) {
                // The filter object of the chosen effect goes straight to the image view; taps
                // that arrive before initViews has found the view are ignored.
                imageView.setFilter(filter.getFilter());
            }
        }
    };

    @Override
    public void onDestroyView() {
        // These static fields outlive the fragment, so they are reset when the view is destroyed
        // and a later instance starts with an empty path and index 0.
        Util.editFilterPath = "";
        Util.editFilterIndex = 0;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The photo is recycled only in onDestroy, after the view that displayed it has been torn
        // down.
        recycleBitmap();
        super.onDestroy();
    }

    private void recycleBitmap() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
