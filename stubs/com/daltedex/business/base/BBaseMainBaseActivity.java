// Stand-in for the business SDK's main-screen base (com.daltedex.business.base.BBaseMainBaseActivity). Entry
// ads: none is served, so a wanted one is reported as failed. Exit: when the subclass enables the exit screen,
// leaving shows the fragment from bbase.material().exit() and finishes after exitMaterialDelayLoadtime() ms.
package com.daltedex.business.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.daltedex.business.bbase;

public class BBaseMainBaseActivity extends AppCompatActivity {

    private boolean exiting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isEnterMaterialEnable()) {
            enterMaterialShowFail();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment exitFragment = exiting || !isExitMaterialEnable() ? null
                : bbase.material().exit().getExitFragment();
        if (exitFragment == null) {
            super.onBackPressed();
            return;
        }
        exiting = true;
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, exitFragment)
                .commitAllowingStateLoss();
        new Handler(Looper.getMainLooper()).postDelayed(this::finish, exitMaterialDelayLoadtime());
    }

    public boolean isEnterMaterialEnable() {
        return false;
    }

    public void enterMaterialShowSuccess() {
    }

    public void enterMaterialShowFail() {
    }

    protected boolean isExitMaterialEnable() {
        return false;
    }

    protected int exitMaterialDelayLoadtime() {
        return 0;
    }

    protected AccountConfig.MaterialBean exitMaterial() {
        return bbase.account().getMaterial().getExit();
    }
}
