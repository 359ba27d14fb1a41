// Stand-in for the business SDK's helpers (com.daltedex.business.utils.Utils): process name, the app's assets,
// dp to px, real screen size and version code, all read from the platform.
package com.daltedex.business.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.view.WindowManager;

import com.daltedex.business.bbase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class Utils {

    /** The name of the running process with that pid, or null when there is none. */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    public static boolean isFileExistsAssets(String fileName) {
        try (InputStream in = bbase.app().getAssets().open(fileName)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The asset's text (UTF-8), or null when it cannot be read. */
    public static String getFromAssets(String fileName) {
        try (InputStream in = bbase.app().getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getTrueScreenWidth(Context context) {
        return getRealSize(context).x;
    }

    public static int getTrueScreenHeight(Context context) {
        return getRealSize(context).y;
    }

    private static Point getRealSize(Context context) {
        Point size = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealSize(size);
        return size;
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
