/*
 * Sets up the app's shared services in the main process only: onCreate compares the current
 * process name with the package name, initialises the GDPR wrapper first and then runs initSdk,
 * which starts the core library, sets the push notification icon from the subclass, starts
 * widgets, obtains Firebase Analytics and registers the exit-ad fragment provider.
 */
package com.daltedex.app.base;

import android.util.Log;

import com.garreza.camera.fragment.ADExitFragment;
import com.daltedex.business.base.BBaseDaemonApplication;
import com.daltedex.business.bbase;
import com.daltedex.business.config.IBConfig;
import com.daltedex.business.utils.Utils;
import com.daltedex.privacywrapper.GdprWrapper;
import com.google.firebase.analytics.FirebaseAnalytics;

public abstract class BaseApplication extends BBaseDaemonApplication implements IBConfig {

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs in every process of the app, so this name check keeps the SDK
        // setup to the main process.
        String currProcessName = Utils.getProcessName(this, android.os.Process.myPid());
        if (getPackageName().equals(currProcessName)) {
            GdprWrapper.Companion.getInstance(this).init();
            initSdk();
        }
    }
    private void initSdk() {
        // The application is passed twice, as the context and as the IBConfig this class
        // implements.
        bbase.Ext.initBBaseApp(this, this);
        Log.e("vz-BBaseApplication", "bbase.debug2 : " + bbase.isDebug());
        bbase.fpush().setNotificationIcon(getNotificationIconRes());
        bbase.Ext.initBBaseWidgets(new bbase.OnBBaseInitOKCallBack() {
            @Override
            public void initSuccess() {

            }

            @Override
            public void initFail() {

            }
        });
        FirebaseAnalytics.getInstance(this);
        // The provider builds a new ADExitFragment on each call.
        bbase.material().exit().setExitFragmentProvider(() -> new ADExitFragment());
    }

    /**
     * Subclasses supply the drawable resource used as the push notification icon.
     */
    protected abstract int getNotificationIconRes();

}
