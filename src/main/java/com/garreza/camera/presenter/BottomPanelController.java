/*
 * Animates the camera's bottom bar between its normal state and one of three slide-up panels for
 * filters, adjustments and stickers. Showing a panel shrinks the shutter and moves it and the side
 * buttons down by marginOffset, hiding the side buttons, then slides the panel up from its own
 * height; hiding reverses both. Closing the filter or sticker panel also queues a background task
 * that records the names of items its list tracked as visible. bindViews must run before any show
 * or hide because it sets the views, lists and offset, and setEffects supplies the recorded names.
 */
package com.garreza.camera.presenter;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garreza.camera.R;
import com.garreza.camera.config.UsageRecorder;
import com.garreza.camera.extension.AnimationExt;
import com.garreza.camera.widget.TracerRecyclerView;
import com.daltedex.business.utils.Utils;
import com.evrelia.camera.entity.BaseEffect;
import com.evrelia.camera.extension.executor.BackgroundExecutor;

import java.util.ArrayList;

import vip.frendy.camerame.filter.Effect;
import vip.frendy.camerame.util.Util;

public class BottomPanelController {
    private Context context;

    private ImageView shutterButton;
    private ImageView filterButton;
    private ImageView beautyButton;
    private ImageView stickerButton;
    private FrameLayout galleryFrame;

    private LinearLayout filterPanel;
    private LinearLayout adjustPanel;
    private LinearLayout stickerPanel;

    private TracerRecyclerView filterList;
    private TracerRecyclerView stickerList;

    private ArrayList<BaseEffect> effects;
    private ArrayList<Effect> stickers;

    /**
     * How far the shutter and side buttons move down while a panel is open.
     */
    private float marginOffset;

    public BottomPanelController(Context context){
        this.context = context;
    }

    public void bindViews(ImageView shutter, ImageView filterButton, FrameLayout galleryFrame, ImageView beautyButton, ImageView stickerButton,
                     LinearLayout filterPanel, LinearLayout adjustPanel, LinearLayout stickerPanel){
        this.shutterButton = shutter;
        this.filterButton = filterButton;
        this.galleryFrame = galleryFrame;
        this.beautyButton = beautyButton;
        this.stickerButton = stickerButton;
        this.filterPanel = filterPanel;
        this.adjustPanel = adjustPanel;
        this.stickerPanel = stickerPanel;

        filterList = this.filterPanel.findViewById(R.id.filter_listView);
        stickerList = this.stickerPanel.findViewById(R.id.sitcker_listView);

        // The cast requires the shutter to sit in a FrameLayout. The offset is the bottom margin
        // minus Utils.dp2px of 4.0F, so a margin of 60 and a result of 12 give 48.
        FrameLayout.LayoutParams shutterLayoutParams = (FrameLayout.LayoutParams) shutter.getLayoutParams();
        marginOffset = shutterLayoutParams.bottomMargin - Utils.dp2px(context, 4.0F);
    }

    /**
     * Each recorded list position indexes these lists directly, so their order is taken to follow
     * the items of the filter and sticker lists.
     */
    public void setEffects(ArrayList<BaseEffect> effects, ArrayList<Effect> stickers){
        this.effects = effects;
        this.stickers = stickers;
    }

    public void showFilterPanel(){
        // Controls are sent down before the panel starts its slide.
        setControlsVisible(false);

        // The panel starts shifted down by its full height and slides to 0; before layout its
        // height is 0, so it appears with no visible slide.
        AnimationExt.doObjectAnimator(filterPanel, "translationY", filterPanel.getHeight(), 0.0F, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                filterPanel.setVisibility(View.VISIBLE);
                // Scrolling as the slide begins brings the current filter near view by the time
                // the panel arrives.
                scrollToSelected(filterList, Util.filterIndex);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public void hideFilterPanel(){
        // Passing true brings the shutter back to full size and the side buttons back up.
        setControlsVisible(true);

        AnimationExt.doObjectAnimator(filterPanel, "translationY", 0.0F, filterPanel.getHeight(), new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Set on end and again on cancel, so a cut-short slide still leaves the panel
                // hidden.
                filterPanel.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                filterPanel.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Recording goes through BackgroundExecutor after the hide animations have been started.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (filterList != null){
                    StringBuilder sb = new StringBuilder();
                    // Positions past the end of the effect list, or a null list, add nothing. Each
                    // name ends with a comma, so visible entries named a and c give "a,c,".
                    for (int position: filterList.getRecordVisibleItem(true)){
                        if (effects != null && effects.size() > position){
                            sb.append(effects.get(position).getFilter()).append(",");
                        }
                    }

                    // An empty string is still recorded when no names were collected.
                    UsageRecorder.recordUsage("/APP/CAMERA_FILTER_SHOW_PV", sb.toString());
                }
            }
        });

    }

    public void showAdjustPanel(){
        // Same slide as the filter panel, but with no list to scroll.
        setControlsVisible(false);

        AnimationExt.doObjectAnimator(adjustPanel, "translationY", adjustPanel.getHeight(), 0.0F, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                adjustPanel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public void hideAdjustPanel(){
        // Mirrors hideFilterPanel but records no usage.
        setControlsVisible(true);

        AnimationExt.doObjectAnimator(adjustPanel, "translationY", 0.0F, adjustPanel.getHeight(), new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                adjustPanel.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                adjustPanel.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public void showStickerPanel(){
        setControlsVisible(false);

        AnimationExt.doObjectAnimator(stickerPanel, "translationY", stickerPanel.getHeight(), 0.0F, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                stickerPanel.setVisibility(View.VISIBLE);
                // Brings the sticker at Util.stickerIndex near view as the slide begins.
                scrollToSelected(stickerList, Util.stickerIndex);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public void hideStickerPanel(){
        setControlsVisible(true);

        AnimationExt.doObjectAnimator(stickerPanel, "translationY", 0.0F, stickerPanel.getHeight(), new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                stickerPanel.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                stickerPanel.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Same recording as for filters, keyed by each sticker's zip name.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (stickerList != null){
                    StringBuilder sb = new StringBuilder();
                    for (int position: stickerList.getRecordVisibleItem(true)){
                        if (stickers != null && stickers.size() > position){
                            sb.append(stickers.get(position).getZipName()).append(",");
                        }
                    }

                    UsageRecorder.recordUsage("/APP/CAMERA_STICKER_SHOW_PV", sb.toString());
                }
            }
        });

    }

    /**
     * true restores the controls; false shrinks the shutter and moves it, the filter button, the
     * gallery frame and the sticker button down by marginOffset.
     */
    private void setControlsVisible(final boolean visible){
        animateButtonSize(shutterButton, visible);

        // Runs from marginOffset to 0 when restoring and from 0 to marginOffset when a panel
        // opens; the shutter's visibility is not changed.
        AnimationExt.doObjectAnimator(shutterButton, "translationY", visible ? marginOffset : 0.0F, visible ? 0.0F : marginOffset, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animateSlideButton(filterButton, visible);
        animateSlideButton(galleryFrame, visible);
        animateSlideButton(stickerButton, visible);
    }

    private void animateButtonSize(final View view, boolean visible){
        // The target is the full shutter height when restoring and the small one when a panel
        // opens.
        int bigSize = (int)context.getResources().getDimension(R.dimen.shutter_height);
        int smallSize = (int)context.getResources().getDimension(R.dimen.shutter_height_small);

        // The animator counts from 0 up to the target size and is used only as the fraction of the
        // way from the start width to the target.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, visible ? bigSize : smallSize);
        final int initialWidth = ((FrameLayout.LayoutParams)view.getLayoutParams()).width;
        final int widthDiff = (visible ? bigSize : smallSize) - initialWidth;
        final int totalSize = visible ? bigSize : smallSize;
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = Integer.valueOf("" + animation.getAnimatedValue());
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
                // Multiplying before dividing keeps integer precision: start 200 and target 150
                // give diff -50, so value 75 yields 200 + (-50 * 75) / 150 = 175, reaching 150 at
                // the end.
                layoutParams.width = initialWidth + widthDiff * animatedValue / totalSize;
                // Height is also computed from the start width, so the shutter ends square
                // whatever its starting height.
                layoutParams.height = initialWidth + widthDiff * animatedValue / totalSize;
                view.setLayoutParams(layoutParams);
            }
        });

        valueAnimator.setTarget(view);
        valueAnimator.setDuration(200);
        valueAnimator.start();
    }

    private void animateSlideButton(final View view, final boolean visible){
        // Slides the view between 0 and marginOffset like the shutter, then changes its visibility
        // once the slide finishes.
        AnimationExt.doObjectAnimator(view, "translationY", visible ? marginOffset : 0.0F, visible ? 0.0F : marginOffset, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hiding ends in GONE. Showing sets VISIBLE and fades the view in; after an
                // earlier hide the view was GONE and was not drawn while it slid back.
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
                if (visible){
                    AnimationExt.doAnimation(view, R.anim.anim_alpha_show);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled slide still applies the final visibility, so it matches the
                // requested state.
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
                if (visible){
                    AnimationExt.doAnimation(view, R.anim.anim_alpha_show);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Scrolls two items past the selection in the scroll direction so it does not stop at the
     * edge. Example: first visible 1 and selected 5 give 7, clamped to the last index of the
     * list being scrolled.
     */
    private void scrollToSelected(RecyclerView recyclerView, int selectedIndex){
        LinearLayoutManager manager = (LinearLayoutManager)recyclerView.getLayoutManager();
        int firstVisibleItem = manager.findFirstVisibleItemPosition();
        // A negative first position means no item is laid out, so no scroll is attempted.
        if (firstVisibleItem < 0){
            return;
        }
        int index = 0;
        // A selection equal to the first visible item takes the else branch.
        if (firstVisibleItem < selectedIndex){
            index = selectedIndex + 2;
            int size = recyclerView.getAdapter().getItemCount();
            if (index >= size){
                index = size - 1;
            }
        }else{
            // First visible 6 and selected 3 give 1; selected 1 gives -1, which is clamped to 0.
            index = selectedIndex - 2;
            if (index <= 0){
                index = 0;
            }
        }
        recyclerView.smoothScrollToPosition(index);
    }

    /**
     * Drops the context, most views and both effect lists. A recording task that runs after this
     * finds null lists and records an empty string.
     */
    public void release(){
        this.context = null;
        filterPanel = null;
        shutterButton = null;
        filterButton = null;
        beautyButton = null;
        galleryFrame = null;
        effects = null;
        stickers = null;
    }
}
