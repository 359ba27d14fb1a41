/*
 * Static helpers that open each screen of the app, building the Intent and attaching the extras
 * the target activity reads. The key strings set here must match what each receiver reads, so a
 * renamed key has to change on both sides. Helpers that check context for null do nothing when it
 * is null; the others need a non-null context. Some add FLAG_ACTIVITY_NEW_TASK, which Android
 * requires when startActivity is called from a context that is not an Activity.
 */
package com.garreza.camera.navigation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.garreza.camera.activity.CameraActivity;
import com.garreza.camera.activity.DialogActivity;
import com.garreza.camera.activity.FunActivity;
import com.garreza.camera.activity.GalleryActivity;
import com.garreza.camera.activity.MainActivity;
import com.garreza.camera.activity.PhotoEditActivity;
import com.garreza.camera.activity.PhotoSaveActivity;
import com.garreza.camera.activity.PhotoViewActivity;
import com.garreza.camera.activity.SettingActivity;
import com.garreza.camera.activity.ShapeHelpActivity;
import com.garreza.camera.fun.BabyPredictActivity;
import com.garreza.camera.fun.BabyPredictWebActivity;
import com.garreza.camera.fun.PalmActivity;
import com.garreza.camera.fun.PalmLineActivity;
import com.garreza.camera.fun.PalmLineResultActivity;
import com.garreza.camera.fun.PalmScanActivity;
import com.garreza.camera.fun.model.PalmLineBean;

public class IntentLauncher {

    public static void startMainActivity(Context context, boolean enterAd) {
        if (context != null) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("flag_enter_ad", enterAd);
            context.startActivity(intent);
        }
    }

    public static void startCameraActivity(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, CameraActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Shortcut to startGallery with false for both tips flags; startGalleryWithUpdate below sets
     * only update.
     */
    public static void startGalleryDefault(Context context) {
        startGallery(context, false, false);
    }

    public static void startGalleryWithUpdate(Context context, boolean update) {
        startGallery(context, update, false);
    }

    public static void startGallery(Context context, boolean update, boolean head) {
        if (context != null) {
            Intent intent = new Intent(context, GalleryActivity.class);
            intent.putExtra("tips_photo_update", update);
            intent.putExtra("tips_photo_head", head);
            context.startActivity(intent);
        }
    }

    /**
     * Same as startGallery, plus a from extra.
     */
    public static void startGalleryFrom(Context context, boolean update, boolean head, int from) {
        if (context != null) {
            Intent intent = new Intent(context, GalleryActivity.class);
            intent.putExtra("tips_photo_update", update);
            intent.putExtra("tips_photo_head", head);
            intent.putExtra("from", from);
            context.startActivity(intent);
        }
    }

    /**
     * Unlike the other gallery helpers, this one sends no tips flags. It sends only the three
     * target pages and from, and it starts in a new task.
     */
    public static void startGalleryEdit(Context context, int nextPage, int editPage, int editPage2, int from) {
        if (context != null) {
            Intent intent = new Intent(context, GalleryActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("next_page", nextPage);
            intent.putExtra("next_edit_page", editPage);
            intent.putExtra("next_edit_page_2", editPage2);
            intent.putExtra("from", from);
            context.startActivity(intent);
        }
    }

    public static void startSettingActivity(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, SettingActivity.class));
        }
    }

    /**
     * The string is parsed into a Uri as given. ACTION_VIEW then needs an installed app that can
     * handle it, or startActivity throws ActivityNotFoundException. There is no null check, so
     * context must be set.
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startPhotoView(Context context, int index) {
        Intent intent = new Intent(context, PhotoViewActivity.class);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

    public static void startPhotoEdit(Context context, String path, int from) {
        // Passes -1 for both pages, the same value FragmentEditAdjust uses as its default for
        // target_page_2.
        startPhotoEditWithPages(context, path, -1, -1, from);
    }

    public static void startPhotoEditWithPages(Context context, String path, int targetPage, int targetPage2, int from) {
        // A null path opens nothing. path and targetPage2 travel inside the "arg" Bundle, while
        // targetPage and from are top-level extras, so a receiver reads them from two places.
        if (context != null && path != null) {
            Intent intent = new Intent(context, PhotoEditActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("path", path);
            bundle.putInt("target_page_2", targetPage2);
            intent.putExtra("arg", bundle);
            intent.putExtra("target_page", targetPage);
            intent.putExtra("from", from);
            context.startActivity(intent);
        }
    }

    public static void startPhotoSave(Context context, String path) {
        Intent intent = new Intent(context, PhotoSaveActivity.class);
        intent.putExtra("path", path);
        context.startActivity(intent);
    }

    public static void startShapeHelp(Context context) {
        context.startActivity(new Intent(context, ShapeHelpActivity.class));
    }

    public static void startFunActivity(Context context) {
        context.startActivity(new Intent(context, FunActivity.class));
    }

    public static void startBabyPredict(Context context) {
        context.startActivity(new Intent(context, BabyPredictActivity.class));
    }

    public static void startBabyPredictWeb(Context context, String url) {
        Intent intent = new Intent(context, BabyPredictWebActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static void startPalmActivity(Context context) {
        context.startActivity(new Intent(context, PalmActivity.class));
    }

    /**
     * male is wrapped in a Bundle under "args" here, whereas startPalmLine and startPalmLineResult
     * put it straight on the Intent.
     */
    public static void startPalmScan(Context context, boolean male) {
        Intent intent = new Intent(context, PalmScanActivity.class);
        Bundle args = new Bundle();
        args.putBoolean("male", male);
        intent.putExtra("args", args);
        context.startActivity(intent);
    }

    public static void startPalmLine(Context context, boolean male) {
        Intent intent = new Intent(context, PalmLineActivity.class);
        intent.putExtra("male", male);
        context.startActivity(intent);
    }

    /**
     * type is limited by the PalmLineType annotation, which lint checks at call sites but which is
     * not enforced at run time.
     */
    public static void startPalmLineResult(Context context, boolean male, @PalmLineBean.PalmLineType int type) {
        Intent intent = new Intent(context, PalmLineResultActivity.class);
        intent.putExtra("male", male);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Uses the new-task flag, as the main and camera helpers do, so it can be started from a
     * non-Activity context.
     */
    public static void startDialogActivity(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, DialogActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
