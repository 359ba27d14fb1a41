/*
 * Base activity that adds three shared behaviours to every screen derived from it. A switch-config
 * listener is registered in onCreate and removed in onDestroy. A home-key receiver is created on
 * each resume and released on each pause. Back presses first offer a rating prompt; when
 * pressBackToExit is set, they then ask for a second press within two seconds before leaving.
 * Subclasses change this by overriding onSwitchConfigUpdate, onHomeKey and the material hooks, or
 * by setting the protected flags, because onCreate reads rateDialogEnabled only once.
 */
package com.garreza.camera.activity;

import android.os.Bundle;

import com.garreza.camera.R;
import com.garreza.camera.extension.ToastExt;
import com.garreza.camera.presenter.HomeKeyReceiver;
import com.daltedex.app.base.RateHelper;
import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.base.BBaseMainBaseActivity;
import com.daltedex.business.bbase;
import com.daltedex.business.func.switchconfig.SwitchConfigManagerImpl;

public abstract class BaseActivity extends BBaseMainBaseActivity implements HomeKeyReceiver.HomeKeyListener {
    private HomeKeyReceiver homeKeyReceiver;
    /**
     * Kept in a field so the same anonymous instance can be removed in onDestroy.
     */
    private SwitchConfigManagerImpl.SwitchConfigUpdateListener switchConfigListener;

    protected boolean pressBackToExit = false;
    /**
     * Time of the last back press that showed the exit toast, in milliseconds. Zero means none
     * yet, so the first press always finds more than 2000 ms elapsed and shows the toast.
     */
    private long lastBackPressTime = 0L;
    private RateHelper rateHelper;
    protected boolean rateDialogEnabled = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switchConfigListener = new SwitchConfigManagerImpl.SwitchConfigUpdateListener() {
            @Override
            public void onUpdate() {
                onSwitchConfigUpdate();
            }
        };
        bbase.switches().addSwitchConfigUpdateListener(switchConfigListener);
        // The helper is made only here; onBackPressed checks the flag again before prompting.
        if (rateDialogEnabled) {
            rateHelper = new RateHelper();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is created on every resume and released in onPause, so one exists only
        // between those two calls.
        homeKeyReceiver = new HomeKeyReceiver(this, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != homeKeyReceiver) {
            homeKeyReceiver.release();
            // Cleared so a later onPause with no resume in between does not release the same
            // receiver twice.
            homeKeyReceiver = null;
        }
    }

    @Override
    public void onBackPressed() {
        // When tryShowRate returns true, the press ends here; otherwise the exit policy below
        // decides.
        if (!rateDialogEnabled || rateHelper == null || !rateHelper.tryShowRate(this)) {
            // Example: presses at t=10000 and t=11500 ms. The first finds 10000 - 0 > 2000,
            // records 10000 and shows the toast. The second finds 1500, which is not over 2000, so
            // it goes to super.onBackPressed. A second press at t=13000 would show the toast
            // again.
            if (pressBackToExit && System.currentTimeMillis() - lastBackPressTime > 2000) {
                lastBackPressTime = System.currentTimeMillis();
                ToastExt.show(this, getResources().getString(R.string.exit_app_press_two));
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (null != switchConfigListener) {
            // Removed before super.onDestroy so no later config update reaches this activity's
            // onSwitchConfigUpdate.
            bbase.switches().removeSwitchConfigUpdateListener(switchConfigListener);
            switchConfigListener = null;
        }
        super.onDestroy();
    }


    /**
     * Empty hook that the listener calls on each switch-config update; subclasses override it.
     */
    public void onSwitchConfigUpdate() {
    }

    @Override
    public boolean isEnterMaterialEnable() {
        return false;
    }

    @Override
    public void enterMaterialShowSuccess() {
        super.enterMaterialShowSuccess();
    }

    @Override
    public void enterMaterialShowFail() {
        super.enterMaterialShowFail();
    }

    @Override
    protected boolean isExitMaterialEnable() {
        return false;
    }

    @Override
    protected int exitMaterialDelayLoadtime() {
        return 3000;
    }

    @Override
    protected AccountConfig.MaterialBean exitMaterial() {
        // Reads the exit material from the account config on every call, so it always reflects the
        // current config.
        return bbase.account().getMaterial().getExit();
    }

    @Override
    public void onHomeKey() {
    }

    @Override
    public void onRecentAppsKey() {
    }
}
