/*
 * Hosts the adjust editor as three tabs (vignette, rotate and crop), each a child fragment placed
 * in R.id.content and built from this fragment's own argument bundle. initViews finds the tab
 * icons and labels, shows the vignette child, and then jumps to the child named by "target_page_2"
 * when that argument holds something other than -1. Tab clicks and that jump both go through
 * onChildArguments, which swaps the child, records a usage event and restyles the tabs. The ok and
 * cancel buttons forward to whichever child is current.
 */
package com.garreza.camera.edit;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garreza.camera.R;
import com.garreza.camera.config.UsageRecorder;
import com.garreza.camera.fragment.BaseFragmentExt;

public class FragmentEditAdjust extends BaseFragmentExt implements View.OnClickListener {
    private TextView tvVignette, tvCrop, tvRotate;
    private ImageView ivVignette, ivCrop, ivRotate;

    public static FragmentEditAdjust newInstance(Bundle args) {
        FragmentEditAdjust fragment = new FragmentEditAdjust();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_adjust;
    }

    @Override
    protected void initViews() {
        // All six views must be found before updateTabStyles runs, since it silently does nothing
        // while any of them is null.
        ivVignette = rootView.findViewById(R.id.iv_edit_vignette);
        ivCrop = rootView.findViewById(R.id.iv_edit_crop);
        ivRotate = rootView.findViewById(R.id.iv_edit_rotate);
        tvVignette = rootView.findViewById(R.id.tv_edit_vignette);
        tvCrop = rootView.findViewById(R.id.tv_edit_crop);
        tvRotate = rootView.findViewById(R.id.tv_edit_rotate);

        // 默认进来显示渐晕
        showFragment(R.id.content, FragmentEditVignette.newInstance(getArguments()));
        // Vignette is always shown first, whatever the arguments say, so its tab is highlighted to
        // match.
        updateTabStyles(R.id.vignette);

        // 是否要切换到指定的子页面
        Bundle args = getArguments();
        if (args != null) {
            // -1 is the "no page requested" default. Any other value is treated as a tab view id,
            // so it must equal R.id.vignette, R.id.rotate or R.id.crop to switch anything. An
            // unknown id leaves the vignette child and the tab styles as they are.
            int targetPage = args.getInt("target_page_2", -1);
            if (targetPage != -1) {
                onChildArguments(targetPage, args);
            }
        }
    }

    @Override
    protected void initData() {
        // ok and cancel act on the current child; the other three switch tabs.
        rootView.findViewById(R.id.ok).setOnClickListener(this);
        rootView.findViewById(R.id.cancel).setOnClickListener(this);
        rootView.findViewById(R.id.vignette).setOnClickListener(this);
        rootView.findViewById(R.id.rotate).setOnClickListener(this);
        rootView.findViewById(R.id.crop).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each tab passes getArguments() on, so every child receives the same bundle this fragment
        // was given.
        if (v.getId() == R.id.vignette
                || v.getId() == R.id.rotate
                || v.getId() == R.id.crop) {
            onChildArguments(v.getId(), getArguments());
        } else if (v.getId() == R.id.back) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        } else if (v.getId() == R.id.ok) {
            // Confirm and cancel are left to the child. A current fragment that is not a
            // BaseEditFragment ignores them, and a BaseEditFragment that does not override the
            // hook does nothing either.
            if (currentFragment instanceof BaseEditFragment) {
                ((BaseEditFragment) currentFragment).onConfirm();
            }
        } else if (v.getId() == R.id.cancel) {
            if (currentFragment instanceof BaseEditFragment) {
                ((BaseEditFragment) currentFragment).onCancel();
            }
        }
    }

    @Override
    protected void onChildArguments(int id, Bundle args) {
        super.onChildArguments(id, args);
        if (id == R.id.vignette) {
            // Each call builds a new child instance, even when the tab already showing is tapped
            // again.
            switchFragment(R.id.content, FragmentEditVignette.newInstance(args));
            UsageRecorder.recordUsage("/APP/EDIT_ADJUST_VIGNETTE_CLICK_PV");
        } else if (id == R.id.rotate) {
            switchFragment(R.id.content, FragmentEditRotate.newInstance(args));
            UsageRecorder.recordUsage("/APP/EDIT_ADJUST_ROTATE_CLICK_PV");
        } else if (id == R.id.crop) {
            switchFragment(R.id.content, FragmentEditCrop.newInstance(args));
            UsageRecorder.recordUsage("/APP/EDIT_ADJUST_CROP_CLICK_PV");
        }
        // Runs even when id matched no branch above; updateTabStyles then changes nothing.
        updateTabStyles(id);
    }

    private void updateTabStyles(int selectId) {
        if (ivVignette == null || ivCrop == null || ivRotate == null ||
                tvVignette == null || tvCrop == null || tvRotate == null)
            return;

        // Each branch gives the selected tab its _p icon, the forground_4 colour and fake bold
        // text, and resets the other two to the plain icon, text_9 and normal weight.
        if (selectId == R.id.vignette) {
            ivVignette.setImageResource(R.drawable.ic_photo_vignette_p);
            ivCrop.setImageResource(R.drawable.ic_photo_crop);
            ivRotate.setImageResource(R.drawable.ic_photo_rotate);
            tvVignette.setTextColor(getResources().getColor(R.color.forground_4));
            tvCrop.setTextColor(getResources().getColor(R.color.text_9));
            tvRotate.setTextColor(getResources().getColor(R.color.text_9));
            tvVignette.getPaint().setFakeBoldText(true);
            tvCrop.getPaint().setFakeBoldText(false);
            tvRotate.getPaint().setFakeBoldText(false);
        } else if (selectId == R.id.rotate) {
            ivVignette.setImageResource(R.drawable.ic_photo_vignette);
            ivCrop.setImageResource(R.drawable.ic_photo_crop);
            ivRotate.setImageResource(R.drawable.ic_photo_rotate_p);
            tvVignette.setTextColor(getResources().getColor(R.color.text_9));
            tvCrop.setTextColor(getResources().getColor(R.color.text_9));
            tvRotate.setTextColor(getResources().getColor(R.color.forground_4));
            tvVignette.getPaint().setFakeBoldText(false);
            tvCrop.getPaint().setFakeBoldText(false);
            tvRotate.getPaint().setFakeBoldText(true);
        } else if (selectId == R.id.crop) {
            ivVignette.setImageResource(R.drawable.ic_photo_vignette);
            ivCrop.setImageResource(R.drawable.ic_photo_crop_p);
            ivRotate.setImageResource(R.drawable.ic_photo_rotate);
            tvVignette.setTextColor(getResources().getColor(R.color.text_9));
            tvCrop.setTextColor(getResources().getColor(R.color.forground_4));
            tvRotate.setTextColor(getResources().getColor(R.color.text_9));
            tvVignette.getPaint().setFakeBoldText(false);
            tvCrop.getPaint().setFakeBoldText(true);
            tvRotate.getPaint().setFakeBoldText(false);
        }
    }
}
