package com.garreza.camera.gallery.fragment;

import android.os.Bundle;
import android.widget.ImageView;

import com.garreza.camera.R;
import com.garreza.camera.fragment.BaseFragment;
import com.garreza.camera.gallery.callback.PhotoTapListener;
import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;

/**
 * Full-screen zoomable view of one photo file, loaded from the path argument.
 */
public class PhotoFragment extends BaseFragment {
    private String path;
    private PhotoView photoView;
    /**
     * The listener is static, so the latest newInstance call, or a page created by a host that is
     * a PhotoTapListener, sets it for every PhotoFragment.
     */
    static PhotoTapListener tapListener;

    /**
     * The path goes into arguments so it survives fragment re-creation. The listener does not; a
     * re-created page takes its host as the listener in onCreate.
     */
    public static PhotoFragment newInstance(String path, PhotoTapListener listener) {
        PhotoFragment fragment = new PhotoFragment();

        Bundle args = new Bundle();
        args.putString("path", path);
        fragment.setArguments(args);

        tapListener = listener;

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        path = getArguments().getString("path");
        // A page the fragment manager restores is not built by newInstance, so it takes its host
        // screen as the listener.
        if (getActivity() instanceof PhotoTapListener) {
            tapListener = (PhotoTapListener) getActivity();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.photo_view_fragment;
    }

    @Override
    protected void initViews() {
        photoView = rootView.findViewById(R.id.photo_view);
    }

    @Override
    protected void initData() {
        Glide.with(photoView.getContext())
                .load(new File(path))
                .into(photoView);
        // A tap calls the shared listener directly, so a listener must have been set before the
        // page is shown.
        photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView imageView, float x, float y) {
                tapListener.onPhotoTap();
            }
        });
    }
}
