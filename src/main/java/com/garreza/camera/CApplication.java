/*
 * Sets up the camera app process and answers the parent application's queries. onCreate puts a
 * crash filter in front of the existing default uncaught-exception handler. The initSdk override
 * runs after the parent's own setup; it fixes the media folder and save path, opens the preference
 * store, copies the saved ratio type into CameraController, and hands the saved beauty levels,
 * filter and sticker to MeManager before starting EditManager. The remaining overrides return
 * fixed values: a feedback address, per-region policy and terms pages, the app name from
 * resources, and null or false for the login token, icon support and public keys.
 */
package com.garreza.camera;

import com.android.utils.hades.sdk.k;
import com.garreza.camera.settings.AppSettings;
import com.garreza.camera.settings.PreferenceHelper;
import com.garreza.camera.presenter.BeautyPresenter;
import com.daltedex.camera.app.CameraApplication;
import com.daltedex.tark.privacy.IRegionURL;
import com.crashlytics.android.Crashlytics;
import com.evrelia.camera.CameraController;
import com.evrelia.camera.media.MediaFiles;

import java.util.ArrayList;

import vip.frendy.camerame.MeManager;
import vip.frendy.imagedit.EditManager;

public class CApplication extends CameraApplication {

    /**
     * Holds the handler that was the default before installCrashHandler ran, and every unmatched
     * throwable is forwarded to it. The replacement handler reads this field when an exception
     * arrives, not when the handler is built.
     */
    private static Thread.UncaughtExceptionHandler defaultUncaughtHandler;

    @Override
    public void onCreate() {
        // The parent's setup runs before the crash filter is installed, so the handler captured as
        // "previous" is whatever default is in place after it.
        super.onCreate();
        installCrashHandler();
    }

    @Override
    protected void initSdk() {
        super.initSdk();

        // Runs first, so the media paths and the sp_camera preference store are set before the
        // steps below read AppSettings.
        initStorage();

        initConfig();

        initCameraManager();
        initEditManager();
    }

    private void initStorage() {
        MediaFiles.folderName = "Camera";

        // savePath is the app-private files directory, not external storage.
        MediaFiles.savePath = getFilesDir().getAbsolutePath();

        PreferenceHelper.getInstance().init(this, "sp_camera");
    }

    private void initConfig() {
        // The stored ratio type is copied into CameraController's static landscapeMode once, at
        // start-up; later changes to the setting are not picked up unless this runs again.
        CameraController.landscapeMode = AppSettings.getCameraRatioType();
    }

    private void initCameraManager() {
        // The array carries no labels, so its order (smooth, enlarge, shape, whiten, ruddy) is
        // what ties each level to its effect. Each level passes through BeautyPresenter.clampLevel
        // before MeManager receives it.
        int[] beautyLevels = new int[]{
                BeautyPresenter.clampLevel(AppSettings.getCameraBeautySmooth()),
                BeautyPresenter.clampLevel(AppSettings.getCameraBeautyEnlarge()),
                BeautyPresenter.clampLevel(AppSettings.getCameraBeautyShape()),
                BeautyPresenter.clampLevel(AppSettings.getCameraBeautyWhiten()),
                BeautyPresenter.clampLevel(AppSettings.getCameraBeautyRuddy())
        };
        String filterName = AppSettings.getCameraDefaultFilter();
        String stickerName = AppSettings.getCameraDefaultSticker();

        MeManager.getInstance().init(this, beautyLevels, filterName, stickerName);
    }

    private void initEditManager() {
        EditManager.getInstance().init(this);
    }

    // Known crashes from Play services, ad web views, recycled bitmaps and finalizer timeouts are
    // only reported; everything else goes to the previous handler.
    private void installCrashHandler() {
        defaultUncaughtHandler = Thread.getDefaultUncaughtExceptionHandler();
        // When no default handler exists, nothing is installed and uncaught exceptions behave as
        // before.
        if (defaultUncaughtHandler != null) {
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    // Each branch checks only the text of the top stack frame and the message. A
                    // null throwable, an empty stack trace or a null message fails every branch
                    // and falls through to the previous handler. For example, a throwable whose
                    // top frame mentions throwIfCannotDraw and whose message reports a recycled
                    // bitmap on a Canvas is logged and then dropped, so the previous handler never
                    // sees it.
                    if (e != null && e.getStackTrace() != null && e.getStackTrace().length > 0
                            && e.getStackTrace()[0] != null
                            && e.getStackTrace()[0].toString().contains("com.google.android.gms")
                            && e.getMessage() != null
                            && e.getMessage().contains("Results have already been set")) {
                        Crashlytics.logException(e);
                    } else if (e != null && e.getStackTrace() != null && e.getStackTrace().length > 0
                            && e.getStackTrace()[0] != null
                            && e.getStackTrace()[0].toString().contains("com.google.android.gms.ads.internal")
                            && e.getMessage() != null
                            && e.getMessage().contains("com.google.android.gms.ads.internal.webview")
                            && e.getMessage().contains("null object reference")) {
                        Crashlytics.logException(e);
                    } else if (e != null && e.getStackTrace() != null && e.getStackTrace().length > 0
                            && e.getStackTrace()[0] != null
                            && e.getStackTrace()[0].toString().contains("throwIfCannotDraw")
                            && e.getMessage() != null
                            && e.getMessage().contains("Canvas: trying to use a recycled bitmap")) {
                        Crashlytics.logException(e);
                    } else if (e != null && e.getStackTrace() != null && e.getStackTrace().length > 0
                            && e.getStackTrace()[0] != null
                            && e.getStackTrace()[0].toString().contains("java.lang.Object.wait")
                            && e.getMessage() != null
                            && e.getMessage().contains("com.google.android.gms.ads.internal.webview")
                            && e.getMessage().contains("finalize() timed out after 10 seconds")) {
                        Crashlytics.logException(e);
                    } else if (e != null && e.getStackTrace() != null && e.getStackTrace().length > 0
                            && e.getStackTrace()[0] != null
                            && e.getStackTrace()[0].toString().contains("android.os.BinderProxy.destroy")
                            && e.getMessage() != null
                            && e.getMessage().contains("android.os.BinderProxy.finalize() timed out after 10 seconds")) {
                        Crashlytics.logException(e);
                    } else if (e != null && e.getStackTrace() != null && e.getStackTrace().length > 0
                            && e.getStackTrace()[0] != null
                            && e.getStackTrace()[0].toString().contains("AssetInputStream.close")
                            && e.getMessage() != null
                            && e.getMessage().contains("AssetInputStream.finalize() timed out after 10 seconds")) {
                        Crashlytics.logException(e);
                    } else {
                        if (defaultUncaughtHandler != null) {
                            defaultUncaughtHandler.uncaughtException(t, e);
                        }
                    }
                }
            });
        }
    }

    @Override
    public String getFeedBackEmailAddress() {
        return "feedback@camera.example";
    }

    @Override
    public IRegionURL getPrivacyPolicyURL() {
        // A new object is built on every call. The CN and fallback regions share one page, while
        // US and EEA each get their own.
        return new IRegionURL() {
            @Override
            public String getCN() {
                return "http://policy.example/privacy";
            }

            @Override
            public String getUS() {
                return "http://policy.example/privacy-us";
            }

            @Override
            public String getEEA() {
                return "http://policy.example/privacy-eea";
            }

            @Override
            public String getOther() {
                return "http://policy.example/privacy";
            }
        };
    }

    @Override
    public IRegionURL getUserAgreementURL() {
        // Uses the same layout as the privacy policy: CN and the fallback share a page, and US and
        // EEA each have their own.
        return new IRegionURL() {
            @Override
            public String getCN() {
                return "http://policy.example/terms";
            }

            @Override
            public String getUS() {
                return "http://policy.example/terms-us";
            }

            @Override
            public String getEEA() {
                return "http://policy.example/terms-eea";
            }

            @Override
            public String getOther() {
                return "http://policy.example/terms";
            }
        };
    }


    @Override
    public String getAppName() {
        // Read from resources on each call, so it follows the app_name string for the current
        // configuration.
        return getResources().getString(R.string.app_name);
    }

    @Override
    public String getLoginToken() {
        // No login token is supplied; callers receive null.
        return null;
    }

    @Override
    public void allowPersonalizedUsageCollect(boolean allow) {

    }

    @Override
    public boolean useTokenV2() {
        return false;
    }

    @Override
    public boolean enableIconFeature() {
        // The icon feature is reported as off, and getIconAssist returns null alongside it.
        return false;
    }

    @Override
    public k getIconAssist() {
        return null;
    }

    @Override
    public ArrayList<String> getValidPublicKey() {
        // Returns null rather than an empty list, so callers get no key list at all.
        return null;
    }

}
