/*
 * Runs the camera screen: a live preview plus bottom buttons that open filter, beauty and sticker
 * panels, take a picture, or leave for the gallery. initViews builds the panels, the bottom bar
 * and the camera view; onViewCreated then hands them to BottomPanelController. Touches on the
 * preview go to a swipe detector, which steps through filters, or a pinch detector, which zooms; a
 * plain tap either closes the open panel or focuses at the last touch point. onResume and onPause
 * add and remove the preview view and start and stop the button animations, and a ratio change
 * re-themes the screen and reloads the preview.
 */
package com.garreza.camera.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garreza.camera.R;
import com.garreza.camera.adapter.BeautyPagerAdapter;
import com.garreza.camera.adapter.FilterBaseAdapter;
import com.garreza.camera.adapter.StickerAdapter;
import com.garreza.camera.extension.AnimationExt;
import com.garreza.camera.extension.HandlerExt;
import com.garreza.camera.listener.OnResetListener;
import com.garreza.camera.listener.OnValueChangedListener;
import com.garreza.camera.net.callback.DataLoadCallback;
import com.garreza.camera.presenter.BeautyPresenter;
import com.garreza.camera.presenter.BottomPanelController;
import com.garreza.camera.presenter.CameraButtonsPresenter;
import com.garreza.camera.presenter.EffectDownloader;
import com.garreza.camera.presenter.SwipeGestureListener;
import com.garreza.camera.presenter.ThumbnailPresenter;
import com.garreza.camera.presenter.ZoomGestureListener;
import com.garreza.camera.config.UsageRecorder;
import com.garreza.camera.settings.AppSettings;
import com.garreza.camera.widget.RoundImageView;
import com.evrelia.camera.CameraControl;
import com.evrelia.camera.entity.BaseEffect;
import com.warkiz.widget.IndicatorSeekBar;

import java.util.ArrayList;

import vip.frendy.camerame.MeManager;
import vip.frendy.camerame.filter.Effect;
import vip.frendy.camerame.filter.MeFilterTypeHelper;
import vip.frendy.tablayout.SlidingTabLayout;

/**
 * 相机
 */
public class FragmentCamera extends BaseFragment implements View.OnClickListener, View.OnTouchListener, OnValueChangedListener,
        CameraButtonsPresenter.RatioChangeListener, SwipeGestureListener.OnSwipeListener {

    /**
     * 参数
     */
    private OnResetListener actionListener;

    /**
     * 相机预览
     */
    private CameraControl<String, String> cameraView;
    /**
     * Holds the preview; previewContainer is added to it on resume and removed from it on pause.
     */
    private LinearLayout cameraContainer;
    private View previewContainer;
    /**
     * True until the first onResume, which adds the preview at once instead of posting the work.
     */
    private boolean firstResume = true;
    /**
     * 0 while a gesture has had one finger, 1 once a second finger touched; it is reset only by
     * the next ACTION_DOWN, so a whole gesture counts as multi-touch after a pinch.
     */
    private int pointerState;
    /**
     * Set on each single-finger ACTION_UP that the swipe detector did not consume; a later tap
     * focuses here.
     */
    private Point lastTouchPoint = new Point();

    /**
     * 按钮
     */
    private ImageView shutterButton;
    private ImageView filterButton;
    private ImageView beautyButton;
    private ImageView galleryButton;
    private RoundImageView galleryThumb;
    private FrameLayout galleryFrame;
    private ImageView stickerButton;
    private ImageView funButton;

    /**
     * 按钮动画
     */
    private AnimationDrawable beautyButtonAnim;
    /**
     * Started and stopped with the page, but never assigned in this class, so those calls do
     * nothing unless it is set elsewhere.
     */
    private AnimationDrawable effectAnim;
    private AnimationDrawable funButtonAnim;

    /**
     * Gesture
     */
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private SwipeGestureListener gestureListener;
    private ZoomGestureListener zoomListener;

    /**
     * 底部操作栏控制类
     */
    private BottomPanelController bottomBarPresenter;
    private CameraButtonsPresenter cameraButtonsPresenter;
    private ThumbnailPresenter galleryThumbPresenter;

    /**
     * 滤镜
     */
    private LinearLayout filterPanel;
    private RecyclerView filterList;
    private FilterBaseAdapter filterAdapter;
    private ArrayList<BaseEffect> defaultFilters;
    private MeFilterTypeHelper filterTypeHelper;
    private TextView filterNameText;
    private ImageView filterHideButton;
    private EffectDownloader effectLoader;
    /**
     * Applies the chosen filter to the camera, saves it as the default, flashes the filter name,
     * and records usage.
     */
    private FilterBaseAdapter.OnFilterClickListener filterListener = new FilterBaseAdapter.OnFilterClickListener() {
        @Override
        public void onFilterSelected(BaseEffect effect) {
            cameraView.setFilter(effect.getFilter());
            AppSettings.setCameraDefaultFilter(effect.getFilter());
            if (filterNameText != null && filterTypeHelper != null) {
                filterNameText.setText(filterTypeHelper.getNameString(effect));
                filterNameText.setVisibility(View.VISIBLE);
                // The name fades in, stays 500 ms after the fade-in ends, then is hidden with a
                // fade-out; the inner null check guards a view gone by the time the delayed task
                // runs.
                AnimationExt.doAnimation(filterNameText, R.anim.fade_in, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        filterNameText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (filterNameText != null) {
                                    filterNameText.setVisibility(View.GONE);
                                    AnimationExt.doAnimation(filterNameText, R.anim.fade_out);
                                }
                            }
                        }, 500);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

            // An empty or null filter name is recorded under the separate ORIGINAL event, without
            // a name.
            if (effect.getFilter() != null && !effect.getFilter().equals("")) {
                UsageRecorder.recordUsage("/APP/CAMERA_FILTER_CLICK_PV", effect.getFilter());
            } else {
                UsageRecorder.recordUsage("/APP/CAMERA_FILTER_CLICK_ORIGINAL_PV");
            }
        }
    };

    /**
     * 美颜
     */
    private LinearLayout beautyPanel;
    private LinearLayout beautyContent;
    private SlidingTabLayout beautyTabs;
    private ViewPager beautyPager;
    private IndicatorSeekBar beautySeekBar;
    private ArrayList<View> beautyViews = new ArrayList<>();
    private ArrayList<CharSequence> beautyTitles = new ArrayList<>();
    private BeautyPresenter beautyController;
    private ImageView beautyHideButton;

    /**
     * 贴纸
     */
    private LinearLayout stickerPanel;
    private RecyclerView stickerRecycler;
    private StickerAdapter stickerAdapter;
    private ArrayList<Effect> stickerList;
    private ImageView stickerHideButton;
    /**
     * Applies the chosen sticker by its zip name, saves it as the default, and records usage; an
     * empty or null name is recorded as ORIGINAL.
     */
    private StickerAdapter.StickerSelectListener stickerListener = new StickerAdapter.StickerSelectListener() {
        @Override
        public void onStickerSelected(Effect effect) {
            cameraView.setSticker(effect.getZipName());
            AppSettings.setCameraDefaultSticker(effect.getZipName());
            if (effect.getZipName() != null && !effect.getZipName().equals("")) {
                UsageRecorder.recordUsage("/APP/CAMERA_STICKER_CLICK_PV", effect.getZipName());
            } else {
                UsageRecorder.recordUsage("/APP/CAMERA_STICKER_CLICK_ORIGINAL_PV");
            }
        }
    };

    public FragmentCamera() {
    }

    /**
     * The listener is only used by the two gallery buttons, which call onReset on it.
     */
    public static FragmentCamera newInstance(OnResetListener actionListener) {
        FragmentCamera cameraFragment = new FragmentCamera();
        cameraFragment.setActionListener(actionListener);
        return cameraFragment;
    }

    public void setActionListener(OnResetListener listener) {
        this.actionListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_camera;
    }

    @Override
    protected void initViews() {
        // Made first because initFilterPanel and initStickerPanel both start downloads through it.
        effectLoader = new EffectDownloader();

        // The panels must exist before updateTheme below, which sets images on their hide buttons
        // and colours their backgrounds.
        initFilterPanel();
        initBeautyPanel();
        initStickerPanel();

        /********** 底部操作按钮 **********/
        shutterButton = rootView.findViewById(R.id.btn_camera_shutter);
        beautyButton = rootView.findViewById(R.id.btn_camera_beauty);
        filterButton = rootView.findViewById(R.id.btn_camera_filter);
        galleryButton = rootView.findViewById(R.id.btn_camera_gallery);
        galleryThumb = rootView.findViewById(R.id.btn_camera_gallery_2);
        galleryFrame = rootView.findViewById(R.id.gallery_frame);
        stickerButton = rootView.findViewById(R.id.btn_camera_sticker);
        funButton = rootView.findViewById(R.id.btn_camera_fun);

        /********** 底部操作栏 **********/
        bottomBarPresenter = new BottomPanelController(getContext());
        galleryThumbPresenter = new ThumbnailPresenter(getContext(), galleryThumb);

        // Passing false draws the theme for the saved ratio without starting the beauty animation;
        // onResume starts it.
        updateTheme(false);
        initCamera();

    }

    /**
     * Shows the default filters from MeManager in a horizontal list at once, then refreshes the
     * list when the downloader reports back.
     */
    private void initFilterPanel() {
        filterPanel = rootView.findViewById(R.id.layout_filter);
        filterList = rootView.findViewById(R.id.filter_listView);
        filterNameText = rootView.findViewById(R.id.filter_name);
        filterHideButton = rootView.findViewById(R.id.filter_hide);
        filterHideButton.setOnClickListener(this);

        filterTypeHelper = new MeFilterTypeHelper(getContext());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterList.setLayoutManager(layoutManager);
        defaultFilters = MeManager.getInstance().getDefaultFilters();
        filterAdapter = new FilterBaseAdapter(getContext(), defaultFilters);
        filterList.setAdapter(filterAdapter);
        filterAdapter.setOnFilterClickListener(filterListener);

        // The callback only refreshes the adapter; the result code is not inspected, so the list
        // redraws whatever state defaultFilters is in.
        effectLoader.downloadFilters(defaultFilters, new DataLoadCallback() {
            @Override
            public void onDataLoaded(int result) {
                if (filterAdapter != null) {
                    filterAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Builds a one-page beauty pager; BeautyPresenter is given this fragment as its value
     * listener, so its seek bar changes arrive in onValueChanged.
     */
    private void initBeautyPanel() {
        beautyPanel = rootView.findViewById(R.id.layout_beauty);
        beautyContent = rootView.findViewById(R.id.layout_beauty_content);
        beautyTabs = rootView.findViewById(R.id.tabs_beauty);
        beautyPager = rootView.findViewById(R.id.content_beauty);
        beautySeekBar = rootView.findViewById(R.id.seekbar_beauty);

        beautyHideButton = rootView.findViewById(R.id.beauty_hide);
        beautyHideButton.setOnClickListener(this);

        View beautyNormalView = LayoutInflater.from(getContext()).inflate(R.layout.beauty_normal_layout, null, false);
        beautyController = new BeautyPresenter(beautyNormalView, beautySeekBar, this);
        beautyViews.add(beautyNormalView);

        beautyTitles.add(getString(R.string.beauty));
        beautyPager.setAdapter(new BeautyPagerAdapter(beautyViews, beautyTitles));
        beautyTabs.setViewPager(beautyPager);
    }

    /**
     * Mirrors initFilterPanel for stickers: defaults are shown at once and the list is refreshed
     * when the download callback fires.
     */
    private void initStickerPanel() {
        stickerPanel = rootView.findViewById(R.id.layout_sitcker);
        stickerRecycler = rootView.findViewById(R.id.sitcker_listView);
        stickerHideButton = rootView.findViewById(R.id.sticker_hide);
        stickerHideButton.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        stickerRecycler.setLayoutManager(layoutManager);
        stickerList = MeManager.getInstance().getDefaultStickers();
        stickerAdapter = new StickerAdapter(getContext(), stickerList);
        stickerRecycler.setAdapter(stickerAdapter);
        stickerAdapter.setListener(stickerListener);

        effectLoader.downloadStickers(stickerList, new DataLoadCallback() {
            @Override
            public void onDataLoaded(int result) {
                if (stickerAdapter != null) {
                    stickerAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * init camera view
     */
    private void initCamera() {
        // Both the container and the surface view route clicks to onClick, which treats them as
        // the same tap.
        cameraContainer = rootView.findViewById(R.id.surfaceView_content);
        cameraContainer.setOnClickListener(this);
        previewContainer = LayoutInflater.from(getContext()).inflate(R.layout.view_surface_me, null, false);
        previewContainer.findViewById(R.id.surfaceView).setOnClickListener(this);
        // The surfaceView inside the inflated layout serves as the camera control; cameraView and
        // previewContainer stay paired for attachPreview and detachPreview.
        cameraView = (CameraControl<String, String>) previewContainer.findViewById(R.id.surfaceView);
        cameraView.init(getActivity());
        cameraView.setSceneMode(AppSettings.getCameraSceneMode());

        // CameraButtonsPresenter reports ratio changes back through onRatioChanged.
        cameraButtonsPresenter = new CameraButtonsPresenter(getActivity(), rootView, cameraView);
        cameraButtonsPresenter.setRatioListener(this);
        cameraButtonsPresenter.refresh();

        // Swipes reach onSwipeLeft and onSwipeRight; pinches go straight to cameraView through
        // ZoomGestureListener.
        gestureListener = new SwipeGestureListener(this);
        gestureDetector = new GestureDetector(getContext(), gestureListener);
        zoomListener = new ZoomGestureListener(cameraView);
        scaleDetector = new ScaleGestureDetector(getContext(), zoomListener);

        // onTouch runs before the view's own click handling, so the touch point is stored before
        // onClick reads it.
        previewContainer.findViewById(R.id.surfaceView).setOnTouchListener(this);
    }

    @Override
    protected void initData() {
        // The gallery thumbnail shares a handler with the gallery button; funButton gets no
        // listener here.
        shutterButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        beautyButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        galleryThumb.setOnClickListener(this);
        stickerButton.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (bottomBarPresenter != null) {
            bottomBarPresenter.bindViews(
                    shutterButton,
                    filterButton,
                    galleryFrame,
                    beautyButton,
                    stickerButton,
                    filterPanel,
                    beautyPanel,
                    stickerPanel);
            bottomBarPresenter.setEffects(defaultFilters, stickerList);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        attachPreview();
        if (beautyButtonAnim != null) {
            beautyButtonAnim.start();
        }
        if (effectAnim != null) {
            effectAnim.start();
        }
        if (galleryThumbPresenter != null) {
            galleryThumbPresenter.requestThumbnail();
        }

        updateFunIcon();
    }

    /**
     * A stored flag of 1 plays the fun frame animation once and sets the flag to 0, so the next
     * call shows the static icon; any other value, such as 2 set in onDestroy, shows the static
     * icon.
     */
    private void updateFunIcon() {
        // 设置新特效动画
        if (AppSettings.getTipsFunAnim() == 1) {
            AppSettings.setTipsFunAnim(0);
            funButtonAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_frame_fun);
            funButton.setImageDrawable(funButtonAnim);
            funButtonAnim.start();
        } else {
            funButton.setImageResource(R.drawable.ic_setting_fun);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        detachPreview();
        if (beautyButtonAnim != null) {
            beautyButtonAnim.stop();
        }
        if (effectAnim != null) {
            effectAnim.stop();
        }
        if (funButtonAnim != null) {
            funButtonAnim.stop();
        }
    }

    /**
     * On later resumes the re-add is posted to the container's queue; addView throws if the view
     * still has a parent, so it is first removed from the container.
     */
    private void attachPreview() {
        if (firstResume) {
            firstResume = false;
            cameraContainer.addView(previewContainer);
            cameraView.onResumed();

        } else {
            cameraContainer.post(new Runnable() {
                @Override
                public void run() {
                    // in case previewContainer is attached to another parent,
                    if (previewContainer != null && previewContainer.getParent() != null) {
                        cameraContainer.removeView(previewContainer);
                    }
                    cameraContainer.addView(previewContainer);
                    cameraView.onResumed();
                }
            });

        }
    }

    /**
     * The camera is paused before its view leaves the hierarchy, the reverse of attachPreview.
     */
    private void detachPreview() {
        cameraView.onPaused();
        cameraContainer.removeView(previewContainer);
    }

    /**
     * Ratio type 0 gets the icon and drawable variants ending in b with white panels; any other
     * type gets the plain variants and the mask colour.
     */
    private void updateTheme(boolean ratioChanged) {
        int ratioType = AppSettings.getCameraRatioType();

        if (ratioType == 0) {
            beautyButton.setImageResource(R.drawable.ic_camera_beauty_b);
            stickerButton.setImageResource(R.drawable.ic_camera_sticker_new_b);
            galleryButton.setImageResource(R.drawable.ic_camera_gallery_b);
            filterButton.setImageResource(R.drawable.ic_camera_filter_b);
            filterHideButton.setImageResource(R.drawable.ic_setting_expand_b);
            beautyHideButton.setImageResource(R.drawable.ic_setting_expand_b);
            stickerHideButton.setImageResource(R.drawable.ic_setting_expand_b);

            // Each call builds a fresh animation drawable and replaces the field, so onResume and
            // onPause act on the newest one.
            beautyButtonAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_frame_beauty_b);
            beautyButton.setImageDrawable(beautyButtonAnim);
            // Only a ratio change starts the animation here; the first draw waits for onResume.
            if (ratioChanged) {
                beautyButtonAnim.start();
            }
        } else {
            beautyButton.setImageResource(R.drawable.ic_camera_beauty);
            stickerButton.setImageResource(R.drawable.ic_camera_sticker_new);
            galleryButton.setImageResource(R.drawable.ic_camera_gallery);
            filterButton.setImageResource(R.drawable.ic_camera_filter);
            filterHideButton.setImageResource(R.drawable.ic_setting_expand);
            beautyHideButton.setImageResource(R.drawable.ic_setting_expand);
            stickerHideButton.setImageResource(R.drawable.ic_setting_expand);

            beautyButtonAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_frame_beauty);
            beautyButton.setImageDrawable(beautyButtonAnim);
            if (ratioChanged) {
                beautyButtonAnim.start();
            }
        }

        if (filterPanel != null) {
            filterPanel.setBackgroundColor(getResources().getColor(ratioType == 0 ? R.color.white : R.color.mask));
        }

        if (stickerPanel != null) {
            stickerPanel.setBackgroundColor(getResources().getColor(ratioType == 0 ? R.color.white : R.color.mask));
        }

        if (beautyContent != null) {
            beautyContent.setBackgroundColor(getResources().getColor(ratioType == 0 ? R.color.white : R.color.mask));
        }

        // The seek bar is restyled through its builder, and nothing changes until apply is called.
        if (beautySeekBar != null) {
            IndicatorSeekBar.Builder builder = beautySeekBar.getBuilder();
            builder.setProgressTrackColor(getResources().getColor(ratioType == 0 ? R.color.forground_3 : R.color.white));
            builder.setBackgroundTrackColor(getResources().getColor(ratioType == 0 ? R.color.background_3 : R.color.background_2));
            builder.setTickDrawable(getResources().getDrawable(ratioType == 0 ? R.drawable.ic_black_dot_large : R.drawable.ic_white_dot_large));
            builder.setThumbDrawable(getResources().getDrawable(ratioType == 0 ? R.drawable.seekbar_thumb_b : R.drawable.seekbar_thumb));
            builder.apply();
        }
    }

    @Override
    public void onPageShown() {
        super.onPageShown();
        if (cameraButtonsPresenter != null) {
            cameraButtonsPresenter.updateFunVisibility();
        }
    }

    @Override
    public void onDestroy() {
        if (effectLoader != null) {
            effectLoader.stop();
        }
        if (bottomBarPresenter != null) {
            bottomBarPresenter.release();
        }
        if (beautyController != null) {
            beautyController.release();
        }

        if (cameraButtonsPresenter != null) {
            cameraButtonsPresenter.release();
        }
        if (galleryThumbPresenter != null) {
            galleryThumbPresenter.release();
        }

        if (gestureListener != null) {
            gestureListener.clearListener();
        }

        if (zoomListener != null) {
            zoomListener.clearCamera();
        }

        // Leaves the flag at 2, which updateFunIcon treats like 0 and shows the static icon.
        AppSettings.setTipsFunAnim(2);

        super.onDestroy();
    }

    /********** OnSwipeListener **********/
    @Override
    public void onSwipeLeft() {
        // selectNext returns the index it moved to, and the list is scrolled so that filter is in
        // view.
        if (filterAdapter != null && filterList != null) {
            int filterIndex = filterAdapter.selectNext();
            filterList.smoothScrollToPosition(filterIndex);
        }
    }

    /********** OnSwipeListener **********/
    @Override
    public void onSwipeRight() {
        // The same as onSwipeLeft, stepping back with selectPrevious.
        if (filterAdapter != null && filterList != null) {
            int filterIndex = filterAdapter.selectPrevious();
            filterList.smoothScrollToPosition(filterIndex);
        }
    }

    /********** 权限回调 **********/
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            // Only an empty or denied first result goes to the base class; a granted first result
            // takes the picture, whatever the request code.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            takePicture();
        }
    }

    /********** OnClickListener **********/
    @Override
    public void onClick(View v) {
        // Each bottom button opens its panel and sets the fun tip flag to 1, so the fun animation
        // plays on the next updateFunIcon.
        switch (v.getId()) {
            case R.id.btn_camera_shutter: {
                /**
                 * take picture
                 */
                // 判断是否有写入文件权限
                if (PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                    // Without storage permission a request is sent and no picture is taken yet; if
                    // the grant comes back through onRequestPermissionsResult, the picture is
                    // taken there.
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 33);
                } else {
                    takePicture();
                }
                // The shutter event is recorded either way, with the value picked by the first
                // visible panel in order: filter 1, beauty 2, sticker 3, none 0.
                if (filterPanel.getVisibility() == View.VISIBLE) {
                    UsageRecorder.recordUsage("/APP/CAMERA_SHUTTER_CLICK_PV", "1");
                } else if (beautyPanel.getVisibility() == View.VISIBLE) {
                    UsageRecorder.recordUsage("/APP/CAMERA_SHUTTER_CLICK_PV", "2");
                } else if (stickerPanel.getVisibility() == View.VISIBLE) {
                    UsageRecorder.recordUsage("/APP/CAMERA_SHUTTER_CLICK_PV", "3");
                } else {
                    UsageRecorder.recordUsage("/APP/CAMERA_SHUTTER_CLICK_PV", "0");
                }
            }
            break;
            case R.id.btn_camera_filter: {
                if (bottomBarPresenter != null) {
                    bottomBarPresenter.showFilterPanel();
                }
                UsageRecorder.recordUsage("/APP/CAMERA_FILTER_PV");
                AppSettings.setTipsFunAnim(1);
            }
            break;
            case R.id.btn_camera_sticker: {
                if (bottomBarPresenter != null) {
                    bottomBarPresenter.showStickerPanel();
                }
                UsageRecorder.recordUsage("/APP/CAMERA_STICKER_PV");
                AppSettings.setTipsFunAnim(1);
            }
            break;
            case R.id.btn_camera_beauty: {
                if (bottomBarPresenter != null) {
                    bottomBarPresenter.showAdjustPanel();
                }
                UsageRecorder.recordUsage("/APP/CAMERA_BEAUTY_PV");
                AppSettings.setTipsFunAnim(1);
            }
            break;
            case R.id.btn_camera_gallery: {
                if (actionListener != null) {
                    actionListener.onReset();
                }
                UsageRecorder.recordUsage("/APP/CAMERA_GALLERY_PV");
                AppSettings.setTipsFunAnim(1);
            }
            break;
            // A tap on the preview first closes whichever panel is open, checking filter, beauty,
            // then sticker; only with none open does it focus, and only if the gesture never had a
            // second finger.
            case R.id.surfaceView_content:
            case R.id.surfaceView:
                if (filterPanel.getVisibility() == View.VISIBLE) {
                    if (bottomBarPresenter != null) {
                        bottomBarPresenter.hideFilterPanel();
                    }
                    updateFunIcon();
                } else if (beautyPanel.getVisibility() == View.VISIBLE) {
                    if (bottomBarPresenter != null) {
                        bottomBarPresenter.hideAdjustPanel();
                    }
                    updateFunIcon();
                } else if (stickerPanel.getVisibility() == View.VISIBLE) {
                    if (bottomBarPresenter != null) {
                        bottomBarPresenter.hideStickerPanel();
                    }
                    updateFunIcon();
                } else {
                    // After a pinch pointerState is still 1 when the click arrives, so lifting the
                    // fingers does not trigger a focus.
                    if (pointerState == 0) {
                        this.focusAt(lastTouchPoint);
                    }
                }

                break;
            case R.id.filter_hide:
                if (filterPanel.getVisibility() == View.VISIBLE) {
                    if (bottomBarPresenter != null) {
                        bottomBarPresenter.hideFilterPanel();
                    }
                    updateFunIcon();
                }
                break;
            case R.id.beauty_hide:
                if (beautyPanel.getVisibility() == View.VISIBLE) {
                    if (bottomBarPresenter != null) {
                        bottomBarPresenter.hideAdjustPanel();
                    }
                    updateFunIcon();
                }
                break;
            case R.id.sticker_hide:
                if (stickerPanel.getVisibility() == View.VISIBLE) {
                    if (bottomBarPresenter != null) {
                        bottomBarPresenter.hideStickerPanel();
                    }
                    updateFunIcon();
                }
                break;
            // The thumbnail behaves exactly like the gallery button.
            case R.id.btn_camera_gallery_2: {
                if (actionListener != null) {
                    actionListener.onReset();
                }
                UsageRecorder.recordUsage("/APP/CAMERA_GALLERY_PV");
                AppSettings.setTipsFunAnim(1);
            }
            break;
        }
    }

    /********** OnTouchListener **********/
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the view go on to its own handling, so the tap can still become a
        // click for onClick.
        boolean ret = false;

        // The mask removes the pointer index from the action, so a second finger is seen as
        // ACTION_POINTER_DOWN whichever finger it is.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                pointerState = 0;
                break;
            // handle multi-touch events
            case MotionEvent.ACTION_POINTER_DOWN:
                pointerState = 1;
                break;
        }

        switch (v.getId()) {
            case R.id.surfaceView:
                // handle gesture
                if (event.getPointerCount() > 1 && pointerState == 1) { // zoom only when count > 1
                    ret = scaleDetector.onTouchEvent(event);
                    break;
                }

                if (pointerState == 0) {
                    // A consumed event, such as a swipe, returns true and so skips the view's
                    // click handling for that event.
                    if (gestureDetector.onTouchEvent(event)) {
                        ret = true;
                        break;
                    }

                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // The unmasked comparison only matches a plain ACTION_UP; the stored point
                        // is read when onClick calls focusAt.
                        lastTouchPoint.set((int) event.getX(), (int) event.getY());
                    }
                }

                break;
            default:
                break;
        }
        return ret;
    }

    /********** SeekBar Change **********/
    @Override
    public void onValueChanged(int index, int value) {
        // Index picks the beauty parameter from 0 to 4; any other index, or no camera view, is
        // ignored; for example, index 2 with value 40 calls setShapeLevel(40).
        if (cameraView != null) {
            switch (index) {
                case 0:     // 磨皮
                    cameraView.setSmoothLevel(value);
                    break;
                case 1:     // 大眼
                    cameraView.setEnlargeLevel(value);
                    break;
                case 2:     // 瘦脸
                    cameraView.setShapeLevel(value);
                    break;
                case 3:     // 美白
                    cameraView.setWhitenLevel(value);
                    break;
                case 4:     // 红润
                    cameraView.setRuddyLevel(value);
                    break;
            }
        }
    }

    private void takePicture() {
        // Used by the shutter, the permission grant and tap capture; without a camera view it does
        // nothing.
        if (cameraView != null) {
            cameraView.takePicture();
        }
    }

    /********** 点击屏幕聚焦，拍照 **********/
    private void focusAt(Point displayPoint) {
        // Focuses at the touch point, and when focusing succeeds and tap capture is on, posts a
        // picture to the UI thread 800 ms later.
        if (cameraView != null) {
            cameraView.setFocus(displayPoint, new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    if (success && cameraButtonsPresenter.isTouchCaptureOn()) {
                        HandlerExt.postDelayToUI(new Runnable() {
                            @Override
                            public void run() {
                                takePicture();
                            }
                        }, 800);
                    }
                }
            });
        }
    }

    @Override
    public void onSetUpCamera(Camera camera, int displayOrientation, boolean frontFacing, boolean mirrored) {
        // Passes the camera and its orientation and mirroring settings straight to the camera
        // view.
        cameraView.setUpCamera(camera, displayOrientation, frontFacing, mirrored);
    }

    /**
     * 重新挂载预览
     */
    @Override
    public void onPreviewReload() {
        // Removes and re-adds the preview; because firstResume is already false, the re-add is
        // posted.
        detachPreview();
        attachPreview();
    }

    @Override
    public void onRatioChanged(int ratioType) {
        updateTheme(true);
        if (beautyController != null) {
            beautyController.applyTheme();
            beautyController.refreshSeekBar();
        }
        if (filterAdapter != null) {
            filterAdapter.notifyDataSetChanged();
        }
        detachPreview();
        attachPreview();
    }

}
