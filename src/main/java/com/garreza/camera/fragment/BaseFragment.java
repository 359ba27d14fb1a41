/*
 * Base fragment that inflates its layout once, runs the subclass's initViews and then initData,
 * and reuses the cached root view on later onCreateView calls. Subclasses supply the layout id and
 * may override empty hooks for page visibility, camera setup and preview reload, which this class
 * never calls itself.
 */
package com.garreza.camera.fragment;

import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 基础的Fragment
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Kept across view recreation, so views and data are set up only on the first onCreateView.
     */
    protected View rootView;

    abstract protected int getLayoutId();

    abstract protected void initViews();

    abstract protected void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            // rootView is assigned before these run, so both can find child views through it;
            // initViews always runs before initData.
            initViews();
            initData();
        }
        // 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * 页面被显示出来
     */
    public void onPageShown() {

    }

    /**
     * 页面被隐藏
     */
    public void onPageHidden() {

    }

    /**
     * Camera被改变
     */
    public void onSetUpCamera(Camera camera, int displayOrientation, boolean frontFacing, boolean mirrored) {

    }

    /**
     * 重新挂载预览
     */
    public void onPreviewReload() {

    }
}
