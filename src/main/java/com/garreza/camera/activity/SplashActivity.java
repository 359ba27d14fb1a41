/*
 * Runs the launch screen. onCreate either sets a plain black view, when bbase.hades().isYwLauncher
 * accepts the launch intent, or goes fullscreen and shows the GDPR dialog. Once GDPR is processed
 * the permission request runs; it either opens a dialog activity or animates in the splash layout.
 * After splashDelay milliseconds, goToMain opens the main screen, through proceedWhenReady when
 * the material request has reported success. The public static launchState lets onResume finish or
 * restart the activity once, and is reset to 1 each time it acts.
 */
package com.garreza.camera.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.garreza.camera.R;
import com.garreza.camera.config.UsageRecorder;
import com.garreza.camera.navigation.IntentLauncher;
import com.garreza.camera.extension.AnimationExt;
import com.garreza.camera.extension.HandlerExt;
import com.daltedex.business.base.BBaseLaunchActivity;
import com.daltedex.business.bbase;
import com.daltedex.privacywrapper.GdprWrapper;
import com.gz.gb.gbpermisson.a_2;
import com.gz.gb.gbpermisson.b.a;

import java.util.List;

public class SplashActivity extends BBaseLaunchActivity {
    // 1: normal launch, 0: finish on resume, -1: restart on resume
    public static int launchState = 1;

    private Activity activity = this;
    /**
     * Milliseconds between showing the splash layout and calling onSplashDelayEnd.
     */
    private long splashDelay = 5000;
    /**
     * Only a CAMERA or WRITE_EXTERNAL_STORAGE entry in the second callback's list leads to the
     * dialog activity; READ_PHONE_STATE alone does not block the splash.
     */
    private String[] requiredPermissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
            , Manifest.permission.READ_PHONE_STATE
    };
    /**
     * Set by the material request callbacks and read only when the splash delay ends, so a result
     * that arrives after that moment is not used.
     */
    private boolean materialReady = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In this branch neither the GDPR dialog nor the permission request starts from onCreate.
        if (bbase.hades().isYwLauncher(getIntent())) {
            View contentView = new View(this);
            contentView.setBackgroundColor(Color.BLACK);
            setContentView(contentView);
        }else{
            // requestWindowFeature must come before any content is set, which holds because
            // setContentView only runs later in showSplashContent.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            WindowManager.LayoutParams params = this.getWindow().getAttributes();
            params.systemUiVisibility= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            this.getWindow().setAttributes(params);
            showGdprDialog();
        }
    }

    private void checkPermissions(String... permissions) {
        a_2.a(this)
                .a(permissions)
                .a(new a() {
            @Override
            public void a(List<String> granted) {
                showSplashContent();
            }
        }).b(new a() {
            @Override
            public void a(List<String> denied) {
                // A null list, or one holding only other entries such as READ_PHONE_STATE, still
                // goes on to the splash content.
                if(denied != null && (denied.contains(Manifest.permission.CAMERA)
                        || denied.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                )) {
                    IntentLauncher.startDialogActivity(activity);
                }else {
                    showSplashContent();
                }
            }
        }).a();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(launchState == 0) {
            launchState = 1;
            finish();
        }else if(launchState == -1) {
            launchState = 1;
            // Reset before restarting so the relaunched instance does not restart again.
            restartActivity();
        }
    }

    private void showSplashContent() {
        setContentView(R.layout.activity_splash);
        AnimationExt.doAnimation(findViewById(R.id.icon),
                R.anim.anim_alpha_show_long);
        AnimationExt.doAnimation(findViewById(R.id.appname),
                R.anim.anim_alpha_show);

        // The posted task rechecks isFinishing and isDestroyed because the activity may have been
        // finished or destroyed during the wait.
        HandlerExt.postDelayToUI(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && !isDestroyed()) {
                    onSplashDelayEnd();
                }
            }
        }, splashDelay);

        // Recorded with value 0 here; SplashActivity2 overrides this to send 1.
        reportLaunchPv();
    }

    protected void reportLaunchPv() {
        UsageRecorder.recordUsage("/APP/SPLASH_LAUNCH_PV", "0");
    }

    /**
     * In this class both branches end in goToMain; proceedWhenReady is a protected hook a subclass
     * can override to act on a ready material.
     */
    private void onSplashDelayEnd() {
        if(isMaterialReady()) {
            proceedWhenReady();
        }else {
            goToMain();
        }
    }

    protected void goToMain() {
        IntentLauncher.startMainActivity(this, true);
        finish();
    }

    @Override
    public boolean isEnterMaterialMaterialEnable() {
        return true;
    }

    @Override
    public void enterMaterialRequestSuccess() {
        super.enterMaterialRequestSuccess();
        materialReady = true;
    }

    @Override
    public void enterMaterialRequestFail() {
        super.enterMaterialRequestFail();
        materialReady = false;
    }

    protected boolean isMaterialReady() {
        return materialReady;
    }

    protected void proceedWhenReady() {
        goToMain();
    }

    /**
     * Reuses the launching intent with FLAG_ACTIVITY_NO_ANIMATION and zero transitions on both
     * sides of finish, so the relaunch shows no animation.
     */
    protected void restartActivity() {
        Intent intent  = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();

        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    private void showGdprDialog() {
        GdprWrapper.Companion.getInstance(this).tryShowingGdpr(this, this, new GdprWrapper.OnDefaultGdprListener() {
            @Override
            public void onGdprProcessed() {
                checkPermissions(requiredPermissions);
            }

            @Override
            public void onCancel() {
                // On API 17 and above, where isDestroyed exists, a destroyed activity is also left
                // alone; below it only isFinishing is checked.
                if (!isFinishing() && !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())) {
                    finish();
                }
            }

            @Override
            public void onClickLink() {

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onLaunchDestory in onDestroy, so the wrapper sees both ends of this
        // activity's life.
        GdprWrapper.Companion.getInstance(this).onLaunchStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GdprWrapper.Companion.getInstance(this).onLaunchDestory();
    }
}
