/*
 * Launches the app through its launcher intent and follows each activity it starts until
 * MainActivity appears. At every step the host clicks the positive button of any showing dialog
 * and answers any new permission request, then the activity's visible texts are printed and its
 * window is drawn to a PNG. Six seconds of main-looper time pass between steps, after which the
 * next started intent is built into the next activity. The test fails if the chain ends before
 * MainActivity.
 */
package com.garreza.camera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garreza.camera.activity.MainActivity;
import com.garreza.camera.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;


import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app from its launcher: `mvn -B test -Dtest=Start`. The host agrees to the consent dialog,
 * grants the permissions asked for, lets the splash delay pass and keeps a few photos in the shared
 * pictures folder; each activity the app starts is printed (class and visible texts) and drawn to
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // Cameras and photos are set up before the first activity is built, so they exist from its
        // first lifecycle call.
        Host.registerCameras();
        Host.sharePhotos();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity activity = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // n numbers the screenshots; the loop ends at MainActivity or when an activity starts no
        // other.
        for (int n = 1; activity != null; n++) {
            // Both answers return false and do nothing when no dialog or new request is pending,
            // so they are safe to call at every step.
            Host.answerDialog(DialogInterface.BUTTON_POSITIVE);
            Host.answerPermissions(activity);
            show(n, activity);
            if (activity instanceof MainActivity) {
                break;
            }
            // Main-looper time is advanced six seconds so delayed posts, such as the splash delay,
            // run before the next started activity is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            Intent next = shadowOf(activity).getNextStartedActivity();
            // The next activity is built from its intent's component class, so it gets the extras
            // the app put in.
            activity = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        // activity is null here if the chain ended early, which fails this check.
        assertTrue(activity instanceof MainActivity);
    }

    private static void show(int n, Activity activity) throws Exception {
        Host.idle();
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println(activity.getClass().getName() + " " + texts);
        // Sizes are kept at least 1 because createBitmap rejects zero, which a view that was never
        // laid out would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Files are named by step and class, for example 1-SplashActivity.png.
        File file = new File("target/screens/" + n + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown also checks the ancestors, so hidden subtrees are skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
