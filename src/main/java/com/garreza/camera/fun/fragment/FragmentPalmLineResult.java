/*
 * Shows the palm-line analysis image whose URL comes in the "img_url" argument. The image is
 * loaded with Glide into the fragment's root view, with a placeholder shown while it loads.
 */
package com.garreza.camera.fun.fragment;

import android.os.Bundle;
import android.widget.ImageView;

import com.garreza.camera.R;
import com.garreza.camera.fragment.BaseFragment;
import com.bumptech.glide.Glide;

/**
 * 掌纹检测结果
 */
public class FragmentPalmLineResult extends BaseFragment {

    private String imageUrl;

    public static FragmentPalmLineResult newInstance(Bundle args) {
        FragmentPalmLineResult fragment = new FragmentPalmLineResult();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_palm_line_result;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        // Expects an arguments Bundle, which newInstance sets.
        imageUrl = getArguments().getString("img_url");
        // The image loads only if the layout's root view is itself an ImageView. Otherwise nothing
        // is shown.
        if (rootView instanceof ImageView) {
            Glide.with(this)
                    .load(imageUrl)
                    .fitCenter()
                    .placeholder(R.mipmap.holder_palm_analyze)
                    .into((ImageView) rootView);
        }
    }

}
