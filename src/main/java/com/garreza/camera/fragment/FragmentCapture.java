package com.garreza.camera.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.garreza.camera.R;
import com.evrelia.camera.ValueCallback;
import com.evrelia.camera.extension.BitmapSaver;

import java.io.File;

/**
 * 拍照结果: shows the photo saved under KEY_IMAGE_PATH; its back button hands the photo's Uri to
 * the listener, which returns to the camera, and its save button puts the photo into the shared
 * pictures collection and hands the listener the content Uri that comes back (null if it failed).
 */
public class FragmentCapture extends BaseFragment implements View.OnClickListener {

    public static final String KEY_IMAGE_PATH = "image_path";

    private ValueCallback<Uri> listener;
    private ImageView imageView;
    /** The photo shown, decoded once for the screen and for saving. */
    private Bitmap photo;

    public static FragmentCapture newInstance(Bundle args, ValueCallback<Uri> listener) {
        FragmentCapture fragment = new FragmentCapture();
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_capture;
    }

    @Override
    protected void initViews() {
        imageView = rootView.findViewById(R.id.capture_image);
        rootView.findViewById(R.id.capture_back).setOnClickListener(this);
        rootView.findViewById(R.id.capture_save).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        String path = getImagePath();
        if (path != null) {
            photo = BitmapFactory.decodeFile(path);
            imageView.setImageBitmap(photo);
        }
    }

    public String getImagePath() {
        return getArguments() == null ? null : getArguments().getString(KEY_IMAGE_PATH);
    }

    @Override
    public void onClick(View v) {
        String path = getImagePath();
        if (v.getId() == R.id.capture_back && listener != null) {
            listener.onResult(path == null ? null : Uri.fromFile(new File(path)));
        } else if (v.getId() == R.id.capture_save && path != null) {
            v.setEnabled(false);
            BitmapSaver.instance.saveBitmap(getContext(), new File(path).getName(), photo, new BitmapSaver.SaveCallback<Uri>() {
                @Override
                public void onBitmapSaved(Uri uri) {
                    if (listener != null) listener.onResult(uri);
                }
            });
        }
    }
}
