/*
 * Lets the user place stickers on a photo and save the combined result. initViews builds one
 * two-row, sideways-scrolling grid page per sticker category from EditManager. It keeps the page
 * views, titles, recycler views and effect lists in four parallel lists whose indices match.
 * onViewCreated loads the image named by the "path" argument, and addOperateView places an
 * OperateView sized to the laid-out container. Choosing a sticker in a grid adds it to that view,
 * and the ok button captures the view into a new file and passes its path to the host's
 * IPictureEditListener. Touch, tab and seek bar callbacks show or hide the sticker pager and the
 * seek bar, and record usage events.
 */
package com.garreza.camera.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.garreza.camera.R;
import com.garreza.camera.adapter.BeautyPagerAdapter;
import com.garreza.camera.adapter.StickerEditAdapter;
import com.garreza.camera.config.UsageRecorder;
import com.garreza.camera.fragment.BaseFragment;
import com.garreza.camera.widget.TracerRecyclerView;
import com.evrelia.camera.util.BitmapLoader;
import com.evrelia.camera.extension.executor.BackgroundExecutor;
import com.evrelia.camera.media.MediaFiles;
import com.warkiz.widget.IndicatorSeekBar;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import vip.frendy.base.BitmapExt;
import vip.frendy.edit.common.Common;
import vip.frendy.edit.interfaces.IPictureEditListener;
import vip.frendy.edit.interfaces.ISettingListener;
import vip.frendy.edit.operate.ImageObject;
import vip.frendy.edit.operate.OperateUtils;
import vip.frendy.edit.operate.OperateView;
import vip.frendy.imagedit.EditEffect;
import vip.frendy.imagedit.EditManager;
import vip.frendy.tablayout.SlidingTabLayout;
import vip.frendy.tablayout.listener.OnTabSelectListener;

/**
 * The host activity must implement IPictureEditListener; onAttach rejects any other host.
 */
public class FragmentEditSticker extends BaseFragment implements View.OnClickListener, StickerEditAdapter.OnStickerClickListener, IndicatorSeekBar.OnSeekBarChangeListener, ISettingListener {

    private String imagePath;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private FrameLayout contentLayout;
    private OperateUtils operateUtils;
    private OperateView operateView;
    private IndicatorSeekBar seekBar;
    private Bitmap sourceBitmap;
    /**
     * Pixel size of the canvas bitmap, set in addOperateView. Both stay 0 until then, and
     * onStickerSelected ignores taps while either is 0.
     */
    private int stickerWidth = 0, stickerHeight = 0;
    private ArrayList<View> pageViews = new ArrayList<>();
    private ArrayList<CharSequence> pageTitles = new ArrayList<>();
    /**
     * stickerLists and effectLists are filled in the same loop as pageViews and pageTitles, so
     * index i in each list refers to the same category. reportVisibleStickers depends on this
     * pairing.
     */
    private ArrayList<TracerRecyclerView> stickerLists = new ArrayList<>();
    private ArrayList<ArrayList<EditEffect>> effectLists = new ArrayList<>();

    private IPictureEditListener pictureEditListener;

    public static FragmentEditSticker newInstance(Bundle args) {
        FragmentEditSticker fragment = new FragmentEditSticker();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time instead of at the first callback. The listener is cleared in
        // onDetach, which is why every call site checks it for null.
        if (!(context instanceof IPictureEditListener)) {
            throw new IllegalStateException("The activity used " + FragmentEditSticker.class.getSimpleName() + " should impl IPictureEditListener...");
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
        return R.layout.fragment_edit_sticker;
    }

    @Override
    protected void initViews() {
        contentLayout = rootView.findViewById(R.id.content);
        seekBar = rootView.findViewById(R.id.seekBar);
        tabLayout = rootView.findViewById(R.id.tabs_sticker);
        viewPager = rootView.findViewById(R.id.content_sticker);

        // Maps the target_page_2 argument to a category key. With any other value, or with no
        // arguments, the key keeps its default and the first page stays selected unless a category
        // key equals it.
        String pageKey = "";
        if (getArguments() != null) {
            int targetPage = getArguments().getInt("target_page_2");
            if (targetPage == 17) {
                pageKey = "face";
            }
            if (targetPage == 18) {
                pageKey = "muscle";
            }
            if (targetPage == 19) {
                pageKey = "flower";
            }
        }

        int defPageIndex = 0;
        // Pages follow the map's iteration order, so a tab's index is the position at which its
        // entry was reached.
        Set<Map.Entry<String, ArrayList<EditEffect>>> categories = EditManager.getInstance().getTabEditStickers().entrySet();
        for (Map.Entry<String, ArrayList<EditEffect>> entry : categories) {
            View pageView = LayoutInflater.from(getContext()).inflate(R.layout.edit_sticker_layout, null, false);
            TracerRecyclerView recyclerView = pageView.findViewById(R.id.sticker_list);
            // A span count of 2 with horizontal orientation lays the stickers out in two rows that
            // scroll sideways.
            GridLayoutManager gridManager = new GridLayoutManager(getContext(), 2);
            gridManager.setOrientation(GridLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(gridManager);
            ArrayList<EditEffect> effects = entry.getValue();
            StickerEditAdapter adapter = new StickerEditAdapter(effects, this);
            recyclerView.setAdapter(adapter);
            pageViews.add(pageView);
            pageTitles.add(entry.getKey());

            // Example: if the matching key is the third entry, pageTitles has size 3 after the
            // add, so defPageIndex becomes 2.
            if (entry.getKey() != null && entry.getKey().equals(pageKey)) {
                defPageIndex = pageTitles.size() - 1;
            }

            stickerLists.add(recyclerView);
            effectLists.add(effects);
        }

        viewPager.setAdapter(new BeautyPagerAdapter(pageViews, pageTitles));
        tabLayout.setViewPager(viewPager);

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                setTabVisible(true);
                // The bounds and null check keeps a stale or out-of-range position from throwing
                // before the title is recorded.
                if (pageTitles != null && pageTitles.size() > position && pageTitles.get(position) != null) {
                    UsageRecorder.recordUsage("/APP/EDIT_STICKER_TAB_CLICK_PV", String.valueOf(pageTitles.get(position)));
                }
            }

            @Override
            public void onTabReselect(int position) {
                setTabVisible(true);
            }
        });

        // Index 0 is already the pager's first page, so only a later match needs an explicit tab
        // switch.
        if (defPageIndex > 0) {
            tabLayout.setCurrentTab(defPageIndex);
        }
    }

    @Override
    protected void initData() {
        rootView.findViewById(R.id.ok).setOnClickListener(this);
        rootView.findViewById(R.id.cancel).setOnClickListener(this);
        seekBar.setOnSeekChangeListener(this);
        // The seek bar starts hidden. showSettingBar toggles it later, and deleting a sticker
        // hides it again.
        setSeekBarVisibility(0);

        operateUtils = new OperateUtils(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments, a context or a decodable image, no OperateView is created. Ok clicks
        // then do nothing, and sticker taps are ignored because the sticker size stays 0.
        if (getArguments() == null || getContext() == null) return;
        imagePath = getArguments().getString("path");
        sourceBitmap = BitmapLoader.loadBitmap(getContext(), imagePath);
        if (sourceBitmap == null) return;
        addOperateView(sourceBitmap);
    }

    private void addOperateView(final Bitmap bitmap) {
        if (!isAdded() || getContext() == null || contentLayout == null) return;
        // Re-posts itself until the container reports a nonzero width, because the fill step below
        // sizes the canvas from the container.
        if (contentLayout.getWidth() == 0) {
            // wait until the container has been laid out
            contentLayout.post(new Runnable() {
                @Override
                public void run() {
                    addOperateView(bitmap);
                }
            });
            return;
        }

        // The returned bitmap, not the source, sets the canvas size. Its width and height become
        // the layout size and also the bounds used when loading stickers.
        Bitmap opBitmap = operateUtils.compressionFiller(bitmap, contentLayout);
        operateView = new OperateView(getContext(), opBitmap, this);
        operateView.setObjScale(0.8f);
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        flp.gravity = Gravity.CENTER;
        flp.width = opBitmap.getWidth();
        flp.height = opBitmap.getHeight();

        stickerWidth = flp.width;
        stickerHeight = flp.height;

        operateView.setLayoutParams(flp);
        contentLayout.addView(operateView);
        operateView.setMultiAdd(true);

        // Touches other than a delete hide the sticker pager. A delete action hides the seek bar,
        // and every action is recorded with the item's tag.
        operateView.setOnOperateViewTouchListener(new OperateView.OnOperateTouchListener() {
            @Override
            public boolean onOperateViewTouch(MotionEvent event) {
                return false;
            }

            @Override
            public void onOperateViewTouched(MotionEvent event, int state) {
                if (state != OperateView.ACTION_DELETE) {
                    setTabVisible(false);
                }
            }

            @Override
            public void onOperateViewAction(int actionId, String tag) {
                if (actionId == OperateView.ACTION_DELETE) {
                    setSeekBarVisibility(0);
                    UsageRecorder.recordUsage("/APP/EDIT_STICKER_ACTION_DELETE_PV", tag);
                } else {
                    UsageRecorder.recordUsage("/APP/EDIT_STICKER_ACTION_OTHER_PV", tag);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // save() runs, then the view is drawn into a bitmap, written at quality 100 to a new file,
        // and recycled only after the write. If the capture returns null, nothing is written, sent
        // to the host or recorded.
        if (v.getId() == R.id.ok && operateView != null) {
            operateView.save();
            Bitmap bitmap = BitmapExt.getBitmapByView(operateView);
            if (bitmap != null) {
                String filePath = MediaFiles.buildFileName(1, true);
                Common.writeImage(bitmap, filePath, 100);
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                if (pictureEditListener != null) {
                    pictureEditListener.onPictureEditApply(0, filePath);
                }
                UsageRecorder.recordUsage("/APP/EDIT_STICKER_SAVE_CLICK_PV");
            }
        } else if (v.getId() == R.id.cancel) {
            if (pictureEditListener != null) {
                pictureEditListener.onPictureEditCancel(0);
            }
            UsageRecorder.recordUsage("/APP/EDIT_STICKER_CANCEL_CLICK_PV");
        }
    }

    @Override
    public void onStickerSelected(EditEffect sticker) {
        if (sticker == null || !isAdded() || getContext() == null) return;

        // Both sizes are set only after operateView exists, so this check also keeps operateView
        // from being null below.
        if (stickerWidth == 0 || stickerHeight == 0) return;

        // The sticker is decoded with the canvas width and height as its target bounds.
        Bitmap bitmap = BitmapLoader.loadScaledBitmap(sticker.path, stickerWidth, stickerHeight, false);
        if (bitmap != null) {
            ImageObject imageObject = operateUtils.getImageObject(bitmap, operateView, 5, 150, 100,
                    R.drawable.ic_rotate, R.drawable.ic_delete, R.drawable.ic_flip, R.drawable.ic_setting, -1, -1, -1, -1);
            // The tag holds the sticker name, which the apply event below also records.
            imageObject.tag = sticker.getSticker();
            // The cast applies after the multiply. For example, a density of 2.75 gives 55 px.
            imageObject.resizeBoxSize = (int) (getResources().getDisplayMetrics().density * 20);
            operateView.addItem(imageObject);

            UsageRecorder.recordUsage("/APP/EDIT_STICKER_APPLY_CLICK_PV", sticker.getSticker());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the source bitmap is released here.
        recycleBitmap();
    }

    private void recycleBitmap() {
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
    }

    @Override
    public void showSettingBar() {
        // ISettingListener callback. Passing -1 makes each call flip the seek bar between shown
        // and hidden.
        setSeekBarVisibility(-1);
    }

    /**
     * -1 toggles the seek bar, 0 hides it, 1 shows it.
     */
    private void setSeekBarVisibility(int flag) {
        if (seekBar != null) {
            if (flag == -1) {
                seekBar.setVisibility(seekBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            } else if (flag == 0) {
                seekBar.setVisibility(View.GONE);
            } else if (flag == 1) {
                seekBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch) {
        if (operateView != null) {
            // The raw progress value is passed unchanged to setStickerTransparency.
            operateView.setStickerTransparency(progress);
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

    /**
     * Reports the visible stickers first, then changes the pager only on a real transition. This
     * way the show and hide events fire once per change rather than on every call. The return
     * value is always false.
     */
    private boolean setTabVisible(boolean visible) {
        if (viewPager != null) {
            reportVisibleStickers();

            if (visible && viewPager.getVisibility() == View.GONE) {
                viewPager.setVisibility(View.VISIBLE);
                UsageRecorder.recordUsage("/APP/EDIT_STICKER_LIST_SHOW_CLICK_PV");
            } else if ((!visible) && viewPager.getVisibility() == View.VISIBLE) {
                viewPager.setVisibility(View.GONE);
                UsageRecorder.recordUsage("/APP/EDIT_STICKER_LIST_HIDE_CLICK_PV");
            }
        }
        return false;
    }

    private void reportVisibleStickers() {
        // Runs on a background thread. For each category that has effects, it joins the names at
        // the positions returned by getRecordVisibleItem(true), comma after each, and records one
        // event. Positions past the end of the category list are skipped. Example: visible
        // positions 0 and 2 over names a, b, c give "a,c,".
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < stickerLists.size(); i++) {
                    TracerRecyclerView tracerRecyclerView = stickerLists.get(i);
                    ArrayList<EditEffect> categoryList = effectLists.get(i);
                    if (tracerRecyclerView != null && categoryList != null && categoryList.size() > 0) {
                        StringBuilder stickerNames = new StringBuilder();
                        for (int index : tracerRecyclerView.getRecordVisibleItem(true)) {
                            if (categoryList.size() > index) {
                                stickerNames.append(categoryList.get(index).getSticker()).append(",");
                            }
                        }
                        UsageRecorder.recordUsage("/APP/EDIT_STICKER_SHOW_PV", stickerNames.toString());
                    }
                }
            }
        });
    }
}
