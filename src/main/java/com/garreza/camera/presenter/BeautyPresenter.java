/*
 * Drives the five-feature beauty panel: smooth, enlarge, shape, whiten and ruddy, always in that
 * order as indexes 0 to 4 of every parallel list. A click on a feature sets selectedIndex, and
 * refresh repaints the icons and moves the shared seek bar to that feature's cached level. When
 * the finger leaves the seek bar, the new level is cached, persisted through AppSettings and shown
 * in the feature's dot. It is then passed to the listener capped at 5. The palette follows the
 * camera ratio type, with type 0 taking the dark variants, and applyTheme repaints after that type
 * changes.
 */
package com.garreza.camera.presenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garreza.camera.R;
import com.garreza.camera.listener.OnValueChangedListener;
import com.garreza.camera.config.UsageRecorder;
import com.garreza.camera.settings.AppSettings;
import com.warkiz.widget.IndicatorSeekBar;

import java.util.ArrayList;

/**
 * 美颜控制 presenter
 */
public class BeautyPresenter implements View.OnClickListener, IndicatorSeekBar.OnSeekBarChangeListener {
    /**
     * Shared by all five features; its progress is reloaded from levels each time the selection
     * changes.
     */
    private IndicatorSeekBar seekBar;
    //icon resources; the _b variants are used when the ratio type is 0
    private ArrayList<Integer> unselectedIcons = new ArrayList<Integer>() {{
        add(R.drawable.btn_smooth_w);
        add(R.drawable.btn_enlarge_w);
        add(R.drawable.btn_shape_w);
        add(R.drawable.btn_whiten_w);
        add(R.drawable.btn_ruddy_w);
    }};
    private ArrayList<Integer> unselectedDarkIcons = new ArrayList<Integer>() {{
        add(R.drawable.btn_smooth_w_b);
        add(R.drawable.btn_enlarge_w_b);
        add(R.drawable.btn_shape_w_b);
        add(R.drawable.btn_whiten_w_b);
        add(R.drawable.btn_ruddy_w_b);
    }};
    /**
     * The four icon lists must keep the same feature order as the views added in bindViews,
     * because refresh indexes all of them with the same i.
     */
    private ArrayList<Integer> selectedIcons = new ArrayList<Integer>() {{
        add(R.drawable.btn_smooth_sel);
        add(R.drawable.btn_enlarge_sel);
        add(R.drawable.btn_shape_sel);
        add(R.drawable.btn_whiten_sel);
        add(R.drawable.btn_ruddy_sel);
    }};
    private ArrayList<Integer> selectedDarkIcons = new ArrayList<Integer>() {{
        add(R.drawable.btn_smooth_sel_b);
        add(R.drawable.btn_enlarge_sel_b);
        add(R.drawable.btn_shape_sel_b);
        add(R.drawable.btn_whiten_sel_b);
        add(R.drawable.btn_ruddy_sel_b);
    }};
    /**
     * Filled in bindViews in feature order; refresh and updateDots walk these by position, so each
     * needs five entries before they run.
     */
    private ArrayList<ImageView> iconViews = new ArrayList<>();
    private ArrayList<TextView> textViews = new ArrayList<>();
    private ArrayList<View> dotViews = new ArrayList<>();

    /**
     * -1 means no feature is chosen: the seek bar stays hidden and no icon uses its selected
     * variant. Only onClick changes it, always to a value from 0 to 4.
     */
    private int selectedIndex = -1;

    private OnValueChangedListener listener;
    /**
     * Beautification related data
     */
    private int smoothLevel = AppSettings.getCameraBeautySmooth();
    private int enlargeLevel = AppSettings.getCameraBeautyEnlarge();
    private int shapeLevel = AppSettings.getCameraBeautyShape();
    private int whitenLevel = AppSettings.getCameraBeautyWhiten();
    private int ruddyLevel = AppSettings.getCameraBeautyRuddy();


    /**
     * Working copy of the five levels in feature order, seeded from the fields above when the
     * presenter is built. saveLevel updates it along with AppSettings, and refresh and the dot
     * logic read only this list, so later changes made to the settings elsewhere are not seen.
     */
    private ArrayList<Integer> levels = new ArrayList<Integer>() {{
        add(smoothLevel);
        add(enlargeLevel);
        add(shapeLevel);
        add(whitenLevel);
        add(ruddyLevel);
    }};

    /**
     * When not -1, this replaces the stored ratio type when refresh and updateDots choose between
     * dark and light resources.
     */
    private int themeOverride = -1;

    public BeautyPresenter(View rootView, IndicatorSeekBar seekBar, OnValueChangedListener listener) {
        bindViews(rootView, seekBar, listener);
    }

    /**
     * refresh runs here while seekBar is still null, so it paints only icons and labels. Its seek
     * bar branch, which also reaches into dotViews, is skipped until dotViews and seekBar are
     * filled in further down.
     */
    private void bindViews(View root, IndicatorSeekBar seekBar, OnValueChangedListener listener) {

        root.findViewById(R.id.beauty_smooth).setOnClickListener(this);
        root.findViewById(R.id.beauty_enlarge).setOnClickListener(this);
        root.findViewById(R.id.beauty_shape).setOnClickListener(this);
        root.findViewById(R.id.beauty_whiten).setOnClickListener(this);
        root.findViewById(R.id.beauty_ruddy).setOnClickListener(this);

        iconViews.add((ImageView) root.findViewById(R.id.iv_beauty_smooth));
        iconViews.add((ImageView) root.findViewById(R.id.iv_beauty_enlarge));
        iconViews.add((ImageView) root.findViewById(R.id.iv_beauty_shape));
        iconViews.add((ImageView) root.findViewById(R.id.iv_beauty_whiten));
        iconViews.add((ImageView) root.findViewById(R.id.iv_beauty_ruddy));

        textViews.add((TextView) root.findViewById(R.id.tv_beauty_smooth));
        textViews.add((TextView) root.findViewById(R.id.tv_beauty_enlarge));
        textViews.add((TextView) root.findViewById(R.id.tv_beauty_shape));
        textViews.add((TextView) root.findViewById(R.id.tv_beauty_whiten));
        textViews.add((TextView) root.findViewById(R.id.tv_beauty_ruddy));

        refresh();

        dotViews.add(root.findViewById(R.id.dot_beauty_smooth));
        dotViews.add(root.findViewById(R.id.dot_beauty_enlarge));
        dotViews.add(root.findViewById(R.id.dot_beauty_shape));
        dotViews.add(root.findViewById(R.id.dot_beauty_whiten));
        dotViews.add(root.findViewById(R.id.dot_beauty_ruddy));
        // Shows a dot for each feature whose cached level is nonzero.
        updateDots();

        this.seekBar = seekBar;
        this.seekBar.setOnSeekChangeListener(this);
        // On a fresh presenter selectedIndex is still -1, so this hides the seek bar until a
        // feature is clicked.
        this.seekBar.setVisibility(selectedIndex == -1 ? View.GONE : View.VISIBLE);
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Each branch selects its feature and repaints first, so the seek bar is already on that
        // feature's saved level when the view is recorded. Clicking the feature that is already
        // selected repaints and records again.
        if (v.getId() == R.id.beauty_smooth) {
            selectedIndex = 0;
            refresh();
            //磨皮
            UsageRecorder.recordUsage("/APP/CAMERA_BEAUTY_EFFECT_SMOOTH_PV");
        } else if (v.getId() == R.id.beauty_enlarge) {
            selectedIndex = 1;
            refresh();
            //大眼
            UsageRecorder.recordUsage("/APP/CAMERA_BEAUTY_EFFECT_ENLARGE_PV");
        } else if (v.getId() == R.id.beauty_shape) {
            selectedIndex = 2;
            refresh();
            //瘦脸
            UsageRecorder.recordUsage("/APP/CAMERA_BEAUTY_EFFECT_SHAPE_PV");
        } else if (v.getId() == R.id.beauty_whiten) {
            selectedIndex = 3;
            refresh();
            //美白
            UsageRecorder.recordUsage("/APP/CAMERA_BEAUTY_EFFECT_WHITEN_PV");
        } else if (v.getId() == R.id.beauty_ruddy) {
            selectedIndex = 4;
            refresh();
            //红润
            UsageRecorder.recordUsage("/APP/CAMERA_BEAUTY_EFFECT_RUDDY_PV");
        }
    }

    /**
     * Picks the resource set from the ratio type. For example, type 0 gives the _sel_b icon at the
     * selected index, _w_b for the rest and text_9 on every label; any other type gives the plain
     * variants and text_2. Label colour depends only on the type, not on selection.
     */
    public void refresh() {
        int cameraRatioType = AppSettings.getCameraRatioType();
        if (themeOverride != -1) {
            cameraRatioType = themeOverride;
        }
        ArrayList<Integer> iconsRes = cameraRatioType == 0 ? selectedDarkIcons : selectedIcons;
        ArrayList<Integer> unselectedIconsRes = cameraRatioType == 0 ? unselectedDarkIcons : unselectedIcons;
        int textColor = cameraRatioType == 0 ? R.color.text_9 : R.color.text_2;
        for (int i = 0; i < iconViews.size(); i++) {
            //select icon
            iconViews.get(i).setImageResource(i == selectedIndex ? iconsRes.get(i) : unselectedIconsRes.get(i));
            //text
            textViews.get(i).setTextColor(
                    textViews.get(i).getContext().getResources().getColor(textColor)
            );
        }
        // Null only while bindViews is running. After that the bar is hidden for -1, or moved to
        // the selected level, and the selected feature's dot is synced.
        if (seekBar != null) {
            seekBar.setVisibility(selectedIndex == -1 ? View.GONE : View.VISIBLE);
            if (selectedIndex != -1) {
                seekBar.setProgress(levels.get(selectedIndex));
                updateDotVisibility();
            }
        }
    }

    /**
     * Chooses the dot drawable by theme (black for type 0, white otherwise) and shows each dot
     * only for a nonzero level. INVISIBLE keeps the dot's layout space, so labels do not shift.
     */
    public void updateDots() {
        int cameraRatioType = AppSettings.getCameraRatioType();
        if (themeOverride != -1) {
            cameraRatioType = themeOverride;
        }
        int res = cameraRatioType == 0 ? R.drawable.ic_black_dot : R.drawable.ic_white_dot;
        for (int i = 0; i < levels.size(); i++) {
            dotViews.get(i).setBackground(dotViews.get(i).getResources().getDrawable(res));
            dotViews.get(i).setVisibility(levels.get(i) == 0 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Repaints icons, texts and dots after the ratio type, and with it the theme, changed.
     */
    public void applyTheme() {
        refresh();
        updateDots();
    }

    /**
     * Puts the seek bar, whose look was just rebuilt, back on the selected feature's level.
     */
    public void refreshSeekBar() {
        // Unlike refresh, this touches neither icons nor dots; seekBar must already be bound.
        seekBar.setVisibility(selectedIndex == -1 ? View.GONE : View.VISIBLE);
        if (selectedIndex != -1) {
            seekBar.setProgress(levels.get(selectedIndex));
        }
    }

    /**
     * Updates only the selected feature's dot after its level changes; the others keep what
     * updateDots last set.
     */
    private void updateDotVisibility() {
        if (selectedIndex != -1) {
            if (levels.get(selectedIndex) != 0) {
                dotViews.get(selectedIndex).setVisibility(View.VISIBLE);
            } else {
                dotViews.get(selectedIndex).setVisibility(View.INVISIBLE);
            }
        }
    }


    @Override
    public void onProgressChanged(IndicatorSeekBar indicatorSeekBar, int progress, float progressFloat, boolean fromUserTouch) {
        //update value in touch stop
    }

    @Override
    public void onSectionChanged(IndicatorSeekBar indicatorSeekBar, int thumbPosOnTick, String textBelowTick, boolean fromUserTouch) {

    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar, int thumbPosOnTick) {

    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {
        // Levels are committed only when the touch ends; with no feature selected the drag is
        // ignored.
        if (selectedIndex != -1) {
            int progress = indicatorSeekBar.getProgress();
            // Saving comes first because updateDotVisibility reads the level back from levels.
            saveLevel(progress);
            updateDotVisibility();

            // The listener gets the level capped at 5, while levels and AppSettings keep the raw
            // progress: progress 8 stores 8 and sends 5.
            int value = clampLevel(progress);
            if (listener != null) listener.onValueChanged(selectedIndex, value);

            switch (selectedIndex) {
                case 0:
                    //磨皮
                    UsageRecorder.recordUsage("/APP/CAMERA_BEAUTY_EFFECT_ADJUST_SMOOTH_PV");
                    break;
                case 1:
                    //大眼
                    UsageRecorder.recordUsage("/APP/CAMERA_BEAUTY_EFFECT_ADJUST_ENLARGE_PV");
                    break;
                case 2:
                    //瘦脸
                    UsageRecorder.recordUsage("/APP/CAMERA_BEAUTY_EFFECT_ADJUST_SHAPE_PV");
                    break;
                case 3:
                    //美白
                    UsageRecorder.recordUsage("/APP/CAMERA_BEAUTY_EFFECT_ADJUST_WHITEN_PV");
                    break;
                case 4:
                    //红润
                    UsageRecorder.recordUsage("/APP/CAMERA_BEAUTY_EFFECT_ADJUST_RUDDY_PV");
                    break;
            }
        }
    }

    /**
     * Caps from above only: 7 becomes 5, 3 stays 3, and values below zero pass through unchanged.
     */
    public static int clampLevel(int value) {
        int max = 5;
        return value > max ? max : value;
    }

    private void saveLevel(int value) {
        // Keeps the in-memory copy in step with the persisted setting for the same feature index.
        levels.set(selectedIndex, value);
        switch (selectedIndex) {
            case 0:
                AppSettings.setCameraBeautySmooth(value);
                break;
            case 1:
                AppSettings.setCameraBeautyEnlarge(value);
                break;
            case 2:
                AppSettings.setCameraBeautyShape(value);
                break;
            case 3:
                AppSettings.setCameraBeautyWhiten(value);
                break;
            case 4:
                AppSettings.setCameraBeautyRuddy(value);
                break;
        }
    }

    /**
     * Drops only the listener; later touches still save levels but notify no one.
     */
    public void release() {
        listener = null;
    }
}
