// Stand-in for the maker's business SDK entry point (com.daltedex.business.bbase): it keeps the app and its
// IBConfig and hands out the managers below. No ads, pushes, upgrades or remote configs are served.
package com.daltedex.business;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.config.IBConfig;
import com.daltedex.business.func.channel.ChannelManager;
import com.daltedex.business.func.gdpr.GdprManager;
import com.daltedex.business.func.hades.HadesManager;
import com.daltedex.business.func.material.MaterialManager;
import com.daltedex.business.func.push.PushManager;
import com.daltedex.business.func.rate.RateManger;
import com.daltedex.business.func.switchconfig.SwitchConfigManagerImpl;
import com.daltedex.business.func.upgrade.UpgradeManager;
import com.daltedex.business.func.usage.UsageManager;

public class bbase {

    private static Application sApp;
    private static IBConfig sConfig;
    private static final PushManager sPush = new PushManager();
    private static final MaterialManager sMaterial = new MaterialManager();
    private static final AccountConfig sAccount = new AccountConfig();
    private static final UsageManager sUsage = new UsageManager();
    private static final HadesManager sHades = new HadesManager();
    private static final RateManger sRate = new RateManger();
    private static final SwitchConfigManagerImpl sSwitches = new SwitchConfigManagerImpl();
    private static final ChannelManager sChannel = new ChannelManager();
    private static final GdprManager sGdpr = new GdprManager();
    private static final UpgradeManager sUpgrade = new UpgradeManager();

    public interface OnBBaseInitOKCallBack {
        void initSuccess();

        void initFail();
    }

    public static class Ext {
        public static void initBBaseApp(Application app, IBConfig config) {
            sApp = app;
            sConfig = config;
        }

        public static void initBBaseWidgets(OnBBaseInitOKCallBack callBack) {
            if (sApp == null) {
                callBack.initFail();
            } else {
                callBack.initSuccess();
            }
        }
    }

    public static Context app() {
        return sApp;
    }

    public static IBConfig ibc() {
        return sConfig;
    }

    public static boolean isDebug() {
        return sConfig != null && sConfig.isDebugMode();
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void loge(String tag, String msg) {
        Log.e(tag, msg);
    }

    /** The sign-in token is the one the app supplies; null while it has none. */
    public static String getToken() {
        return sConfig == null ? null : sConfig.getLoginToken();
    }

    public static PushManager fpush() {
        return sPush;
    }

    public static MaterialManager material() {
        return sMaterial;
    }

    public static AccountConfig account() {
        return sAccount;
    }

    public static UsageManager usage() {
        return sUsage;
    }

    public static HadesManager hades() {
        return sHades;
    }

    public static RateManger rate() {
        return sRate;
    }

    public static SwitchConfigManagerImpl switches() {
        return sSwitches;
    }

    public static ChannelManager channel() {
        return sChannel;
    }

    public static GdprManager gdprV2() {
        return sGdpr;
    }

    public static UpgradeManager upgrade() {
        return sUpgrade;
    }
}
