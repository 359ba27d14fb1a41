/*
 * Wires the camera screen's buttons to a CameraControl and keeps their icons in step with camera
 * state and AppSettings. onClick changes the camera or a stored setting, then calls the matching
 * update method to repaint the icon. For HDR and touch capture, that update also records usage.
 * With the front camera, the light button acts as a screen light: it boosts brightness, ISO and
 * whitening, and later restores the saved values. With the back camera it steps through three
 * flash modes. Ratio changes are persisted, copied into CameraController.landscapeMode and
 * reported to the RatioChangeListener.
 */
package com.garreza.camera.presenter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.garreza.camera.R;
import com.garreza.camera.config.SwitchUtil;
import com.garreza.camera.config.UsageRecorder;
import com.garreza.camera.settings.AppSettings;
import com.garreza.camera.extension.ToastExt;
import com.garreza.camera.navigation.IntentLauncher;
import com.garreza.camera.util.BrightnessUtils;
import com.evrelia.camera.CameraControl;
import com.evrelia.camera.CameraController;
import com.evrelia.camera.params.FlashModeSetter;
import com.evrelia.camera.params.IsoSetter;
import com.evrelia.camera.params.SceneModeSetter;

import java.util.ArrayList;

/**
 * 相机按钮控制类
 */
public class CameraButtonsPresenter implements View.OnClickListener {
    /**
     * All nine views are looked up in bindViews, which must have run before any other method.
     */
    private ImageView expandButton, hdrButton, touchButton, switchButton, lightButton, settingButton, funButton, ratioButton, homeButton;
    /**
     * True while the secondary row (ratio, touch, setting) is shown; toggleExpand flips it, and
     * updateFunVisibility leaves the fun button alone while it is true.
     */
    private boolean expanded = false;
    /**
     * Cached copy of the touch-capture setting, written only by updateTouch, so it reads false
     * until refresh or a touch click has run.
     */
    private boolean touchCapture = false;
    //lightIcons, flashModes 的index需匹配
    private ArrayList<Integer> lightIcons = new ArrayList<Integer>() {{
        add(R.drawable.ic_setting_light_back);
        add(R.drawable.ic_setting_light_back_auto);
        add(R.drawable.ic_setting_light_back_on);
    }};
    private ArrayList<Integer> flashModes = new ArrayList<Integer>() {{
        add(FlashModeSetter.FLASH_OFF);
        add(FlashModeSetter.FLASH_AUTO);
        add(FlashModeSetter.FLASH_ON);
    }};
    /**
     * Position in both lightIcons and flashModes. It starts at 0, the off entry, and moves only
     * through cycleBackFlash, so it is never read back from the camera.
     */
    private int flashIndex = 0;

    /**
     * Captured when the front light is turned on and restored when it is turned off. Until the
     * first turn-on, brightness holds -1 (the system setting) and whitening the camera's level
     * when this presenter was made, and turning off applies those values.
     */
    private float savedBrightness = -1;
    private int savedWhitenLevel = 0;

    private CameraControl camera;
    private Activity activity;

    private RatioChangeListener ratioListener;

    public CameraButtonsPresenter(Activity activity, View rootView, CameraControl camera) {
        this.activity = activity;
        this.camera = camera;
        // The camera is used right away, so it must be non-null at construction.
        savedWhitenLevel = camera.getWhitenLevel();
        bindViews(rootView);
    }

    private void bindViews(View rootView) {
        expandButton = rootView.findViewById(R.id.btn_camera_expand);
        switchButton = rootView.findViewById(R.id.btn_camera_switch);
        hdrButton = rootView.findViewById(R.id.btn_camera_hdr);
        touchButton = rootView.findViewById(R.id.btn_camera_touch);
        lightButton = rootView.findViewById(R.id.btn_camera_light);
        settingButton = rootView.findViewById(R.id.btn_camera_setting);
        funButton = rootView.findViewById(R.id.btn_camera_fun);
        ratioButton = rootView.findViewById(R.id.btn_camera_ratio);
        homeButton = rootView.findViewById(R.id.btn_camera_main);

        expandButton.setOnClickListener(this);
        switchButton.setOnClickListener(this);
        hdrButton.setOnClickListener(this);
        touchButton.setOnClickListener(this);
        lightButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        funButton.setOnClickListener(this);
        ratioButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);

        // The fun button keeps its layout slot but is hidden when the switch is off; toggleExpand
        // and updateFunVisibility check the same switch again later.
        if (!SwitchUtil.isFunEnabled()) {
            funButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_camera_expand:
                toggleExpand();
                break;
            case R.id.btn_camera_fun:
                IntentLauncher.startFunActivity(activity);
                AppSettings.setTipsFunAnim(2);
                break;
            case R.id.btn_camera_hdr:
                // The persisted mode is taken from camera.getSceneMode() after the change rather
                // than from the requested value, and is rewritten only when it differs.
                int currentSceneMode = camera.getSceneMode();
                // Toggles between HDR and auto. Any mode other than HDR switches to HDR.
                camera.setSceneMode(currentSceneMode == SceneModeSetter.SCENE_HDR ? SceneModeSetter.SCENE_AUTO : SceneModeSetter.SCENE_HDR);
                updateHdr();
                if (AppSettings.getCameraSceneMode() != camera.getSceneMode())
                    AppSettings.setCameraSceneMode(camera.getSceneMode());
                break;
            case R.id.btn_camera_light:
                if (camera.isCameraFacingFront()) {
                    // The stored flag is flipped before the light is applied, so updateLight below
                    // reads the new state.
                    boolean isFrontLight = AppSettings.isCameraFrontLight();
                    AppSettings.setCameraFrontLight(!isFrontLight);
                    toggleFrontLight(!isFrontLight);
                } else {
                    //back flash
                    cycleBackFlash();
                }
                updateLight();
                break;
            case R.id.btn_camera_setting:
                IntentLauncher.startSettingActivity(activity);
                //统计:进入设置
                UsageRecorder.recordUsage("/APP/CAMERA_SETTING_PV");
                break;
            case R.id.btn_camera_switch:
                // The button is blocked for 1000 ms after each click, so quick repeated taps start
                // at most one switch per second.
                switchButton.setClickable(false);
                switchButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        switchButton.setClickable(true);
                    }
                }, 1000);
                camera.switchCamera();
                // The light icon depends on which side faces forward, so it is repainted right
                // after the switch; the facing is then saved as back-facing, the negation of
                // front-facing.
                updateLight();
                AppSettings.setCameraBackFacing(!camera.isCameraFacingFront());
                //统计:切换摄像头
                UsageRecorder.recordUsage("/APP/CAMERA_SWITCH_PV");
                break;
            case R.id.btn_camera_touch:
                // Flips the setting. updateTouch then refreshes both the icon and the cached
                // touchCapture flag, and the toast uses the new value, !capture.
                boolean capture = AppSettings.isCameraTouchCapture();
                AppSettings.setCameraTouchCapture(!capture);
                updateTouch();
                ToastExt.showLong(activity, !capture ? activity.getString(R.string.touch_capture_on) : activity.getString(R.string.touch_capture_off));
                break;
            case R.id.btn_camera_ratio:
                int ratio = AppSettings.getCameraRatioType();
                // Ratio type alternates between 0 and 1, and any stored value other than 0 goes to
                // 0. The static landscapeMode gets the same number, and the listener receives the
                // value read back from settings.
                if (ratio == 0) {
                    AppSettings.setCameraRatioType(1);
                    CameraController.landscapeMode = 1;
                } else {
                    AppSettings.setCameraRatioType(0);
                    CameraController.landscapeMode = 0;
                }
                updateRatio();
                if (ratioListener != null) ratioListener.onRatioChanged(AppSettings.getCameraRatioType());
                break;
            case R.id.btn_camera_main:
                // Null after release, so a late click is not forwarded to the activity.
                if (activity != null) activity.onBackPressed();
                //统计:相机返回主页
                UsageRecorder.recordUsage("/APP/CAMERA_HOME_PV");
                break;
        }
    }

    /**
     * Does nothing once release has cleared the activity. Turning on saves the current brightness
     * and whitening, then sets brightness 255, ISO isoValues[2] and whitening 5. Turning off
     * writes the saved values back and selects isoValues[0]. The saved values are overwritten on
     * every turn-on.
     */
    private void toggleFrontLight(boolean on) {
        if (activity != null) {
            if (on) {
                //开启补光灯增强模式
                savedBrightness = BrightnessUtils.getBrightness(activity);
                BrightnessUtils.setBrightness(activity, 255.0f);
                camera.setISO(IsoSetter.isoValues[2]);
                savedWhitenLevel = camera.getWhitenLevel();
                camera.setWhitenLevel(5);
                //统计:补光灯
                UsageRecorder.recordUsage("/APP/CAMERA_LIGHT_FRONT_PV", "1");
            } else {
                //恢复亮度
                BrightnessUtils.setBrightness(activity, savedBrightness);    //恢复初始设置
                camera.setISO(IsoSetter.isoValues[0]);
                camera.setWhitenLevel(savedWhitenLevel);    //恢复初始设置
                //统计:补光灯
                UsageRecorder.recordUsage("/APP/CAMERA_LIGHT_FRONT_PV", "0");
            }
        }
    }

    private void cycleBackFlash() {
        // Steps 0 → 1 → 2 → 0, that is off, auto, on; since the size is 3, the index stays valid
        // for both parallel lists.
        flashIndex = (flashIndex + 1) % lightIcons.size();
        camera.setFlashMode(flashModes.get(flashIndex));
        //统计:闪光灯
        UsageRecorder.recordUsage("/APP/CAMERA_LIGHT_BACK_PV", String.valueOf(flashIndex));
    }

    /**
     * Repaints every button from the current camera and settings state. Each call also records HDR
     * and touch usage, since updateHdr and updateTouch record on every run.
     */
    public void refresh() {
        updateHdr();
        updateTouch();
        updateLight();
        updateRatio();
    }

    private void updateHdr() {
        //HDR
        if (camera.getSceneMode() == SceneModeSetter.SCENE_HDR) {
            hdrButton.setImageResource(R.drawable.ic_setting_hdr_open);
            //统计:HDR
            UsageRecorder.recordUsage("/APP/CAMERA_HDR_PV", "1");
        } else {
            hdrButton.setImageResource(R.drawable.ic_setting_hdr);
            //统计:HDR
            UsageRecorder.recordUsage("/APP/CAMERA_HDR_PV", "0");
        }
    }

    private void updateRatio() {
        if (AppSettings.getCameraRatioType() == 0) {
            ratioButton.setImageResource(R.drawable.ic_setting_ratio_0);
        } else {
            ratioButton.setImageResource(R.drawable.ic_setting_ratio_1);
        }
    }

    private void updateTouch() {
        if (AppSettings.isCameraTouchCapture()) {
            touchCapture = true;
            touchButton.setImageResource(R.drawable.ic_setting_touch_open);
            //统计:触屏拍照
            UsageRecorder.recordUsage("/APP/CAMERA_TOUCH_PV", "1");
        } else {
            touchCapture = false;
            touchButton.setImageResource(R.drawable.ic_setting_touch);
            //统计:触屏拍照
            UsageRecorder.recordUsage("/APP/CAMERA_TOUCH_PV", "0");
        }
    }

    private void updateLight() {
        // release clears camera, so this guard skips repainting after it.
        if (camera != null) {
            if (camera.isCameraFacingFront()) {
                if (AppSettings.isCameraFrontLight()) {
                    lightButton.setImageResource(R.drawable.ic_setting_light_open);
                } else {
                    lightButton.setImageResource(R.drawable.ic_setting_light);
                }
            } else {
                // The back-camera icon comes from flashIndex, not from a query of the camera's
                // flash mode.
                lightButton.setImageResource(lightIcons.get(flashIndex));
            }
        }
    }

    private void toggleExpand() {
        // Collapsed shows home and, when enabled, fun; expanded shows ratio, touch and setting and
        // hides home and fun. The recorded value is 1 on collapse and 0 on expand.
        if (expanded) {
            //收起
            expanded = false;
            expandButton.setImageResource(R.drawable.ic_setting_expand);
            hdrButton.setVisibility(View.INVISIBLE);
            ratioButton.setVisibility(View.INVISIBLE);
            touchButton.setVisibility(View.INVISIBLE);
            settingButton.setVisibility(View.INVISIBLE);
            homeButton.setVisibility(View.VISIBLE);
            if (SwitchUtil.isFunEnabled()) funButton.setVisibility(View.VISIBLE);
            //统计:收起
            UsageRecorder.recordUsage("/APP/CAMERA_EXPAND_PV", "1");
        } else {
            //展开
            expanded = true;
            expandButton.setImageResource(R.drawable.ic_setting_collapse);
            hdrButton.setVisibility(View.INVISIBLE);
            ratioButton.setVisibility(View.VISIBLE);
            touchButton.setVisibility(View.VISIBLE);
            settingButton.setVisibility(View.VISIBLE);
            homeButton.setVisibility(View.INVISIBLE);
            funButton.setVisibility(View.INVISIBLE);
            //统计:展开
            UsageRecorder.recordUsage("/APP/CAMERA_EXPAND_PV", "0");
        }
    }

    /**
     * While expanded, the fun button stays hidden whatever the switch says, so the switch is
     * applied only in the collapsed state.
     */
    public void updateFunVisibility() {
        if (!expanded) {
            if (SwitchUtil.isFunEnabled()) {
                funButton.setVisibility(View.VISIBLE);
            } else {
                funButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Returns the flag cached by updateTouch, not the live setting.
     */
    public boolean isTouchCaptureOn() {
        return touchCapture;
    }

    public void release() {
        this.activity = null;
        this.camera = null;
        this.ratioListener = null;
    }

    public void setRatioListener(RatioChangeListener listener) {
        this.ratioListener = listener;
    }

    public interface RatioChangeListener {
        void onRatioChanged(int ratio);
    }
}
