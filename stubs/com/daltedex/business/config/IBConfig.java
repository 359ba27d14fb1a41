// Stand-in for the business SDK's app configuration interface (com.daltedex.business.config.IBConfig):
// the members the app's Application implements.
package com.daltedex.business.config;

import com.android.utils.hades.sdk.k;
import com.daltedex.business.daemon.IBBasePolling;
import com.daltedex.tark.privacy.IRegionURL;

import java.util.ArrayList;
import java.util.HashMap;

public interface IBConfig {
    String getApplicationId();

    String targetAppBuildTime();

    boolean isDebugMode();

    boolean isVip();

    IBBasePolling getBBasePolling();

    HashMap<Integer, String> getBackupMediationConfigs();

    HashMap<Integer, String> getBackupFunctionConfigs();

    String getFeedBackEmailAddress();

    IRegionURL getPrivacyPolicyURL();

    IRegionURL getUserAgreementURL();

    String getAppName();

    String getLoginToken();

    void allowPersonalizedUsageCollect(boolean allow);

    boolean useTokenV2();

    boolean enableIconFeature();

    k getIconAssist();

    ArrayList<String> getValidPublicKey();
}
