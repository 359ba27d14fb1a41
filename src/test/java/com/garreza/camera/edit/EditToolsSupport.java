package com.garreza.camera.edit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.garreza.camera.R;
import com.garreza.camera.activity.PhotoEditActivity;
import com.garreza.camera.navigation.IntentLauncher;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the editor tool tests: a photo, the editor open on a tool, touches, pixels. */
class EditToolsSupport {

    PhotoEditActivity activity;
    String photoPath;

    /** A 240x320 photo of noisy skin tone, so every tool has something to change. */
    String photo() throws Exception {
        Random random = new Random(7);
        Bitmap bitmap = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 320; y++) {
            for (int x = 0; x < 240; x++) {
                int n = random.nextInt(60) - 30;
                bitmap.setPixel(x, y, 0xFF000000 | (200 + n) << 16 | (150 + n) << 8 | (120 + n));
            }
        }
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** Opens the editor on a tool (an R.id of the main screen) and, if not -1, one of its tabs. */
    Fragment open(int tool, int tab) throws Exception {
        photoPath = photo();
        Activity from = Robolectric.setupActivity(Activity.class);
        IntentLauncher.startPhotoEditWithPages(from, photoPath, tool, tab, 0);
        activity = Robolectric.buildActivity(PhotoEditActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        idle(500);
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    static Fragment child(Fragment host) {
        return host.getChildFragmentManager().findFragmentById(R.id.content);
    }

    static void click(Fragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
        idle(300);
    }

    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static void drag(View view, float x0, float y0, float x1, float y1) {
        touch(view, MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= 4; i++) {
            touch(view, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4);
        }
        touch(view, MotionEvent.ACTION_UP, x1, y1);
    }

    static Bitmap snapshot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The confirmed result, as the editor's main screen shows it once the tool has closed. */
    Bitmap result() {
        Fragment main = activity.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(main instanceof FragmentEditMain);
        ImageView shown = main.getView().findViewById(R.id.pic);
        return ((BitmapDrawable) shown.getDrawable()).getBitmap();
    }

    static Bitmap load(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** Pixels of a and b (same size) that differ by more than the JPEG noise in any channel. */
    static int changed(Bitmap a, Bitmap b) {
        int n = 0;
        for (int y = 0; y < a.getHeight(); y++) {
            for (int x = 0; x < a.getWidth(); x++) {
                int p = a.getPixel(x, y), q = b.getPixel(x, y);
                for (int s = 0; s < 24; s += 8) {
                    if (Math.abs((p >> s & 255) - (q >> s & 255)) > 10) {
                        n++;
                        break;
                    }
                }
            }
        }
        return n;
    }

    /** Mean of r + g + b. */
    static double brightness(Bitmap b) {
        long sum = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                int p = b.getPixel(x, y);
                sum += (p >> 16 & 255) + (p >> 8 & 255) + (p & 255);
            }
        }
        return sum / (double) (b.getWidth() * b.getHeight());
    }

    /** Mean difference between horizontal neighbours in the green channel: high for noise. */
    static double roughness(Bitmap b) {
        long sum = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 1; x < b.getWidth(); x++) {
                sum += Math.abs((b.getPixel(x, y) >> 8 & 255) - (b.getPixel(x - 1, y) >> 8 & 255));
            }
        }
        return sum / (double) (b.getWidth() * b.getHeight());
    }
}
