package com.garreza.camera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;

import com.android.providers.media.MediaProvider;
import com.gz.gb.gbpermisson.PermissionActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

/** The host's part in a run: the device's cameras and the user's answers to dialogs and permission requests. */
public final class Host {
    private static ShadowActivity.PermissionsRequest lastAnswered;

    /** A back camera (id 0) and a front camera (id 1). */
    public static void registerCameras() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
    }

    /** Clicks a button (DialogInterface.BUTTON_POSITIVE or _NEGATIVE) of the dialog showing; false if none shows. */
    public static boolean answerDialog(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return false;
        }
        Button button = null;
        if (dialog instanceof android.support.v7.app.AlertDialog) {
            button = ((android.support.v7.app.AlertDialog) dialog).getButton(which);
        } else if (dialog instanceof android.app.AlertDialog) {
            button = ((android.app.AlertDialog) dialog).getButton(which);
        }
        if (button == null) {
            return false;
        }
        button.performClick();
        idle();
        return true;
    }

    /**
     * Answers the activity's pending permission request, or that of the permission library's activity
     * that it started, refusing the permissions named and granting the rest.
     */
    public static boolean answerPermissions(Activity activity, String... refused) {
        Intent next = shadowOf(activity).peekNextStartedActivity();
        if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(PermissionActivity.class.getName())) {
            shadowOf(activity).getNextStartedActivity();
            activity = Robolectric.buildActivity(PermissionActivity.class, next).setup().get();
        }
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == lastAnswered) {
            return false;
        }
        lastAnswered = request;
        List<String> refusedList = Arrays.asList(refused);
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            String permission = request.requestedPermissions[i];
            if (refusedList.contains(permission)) {
                shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permission);
                results[i] = PackageManager.PERMISSION_DENIED;
            } else {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
                results[i] = PackageManager.PERMISSION_GRANTED;
            }
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
        return true;
    }

    /** As on a phone: the shared folders lie in external storage and the media provider indexes their images. */
    public static void shareStorage() {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    /** The user's photos: two taken now and one three days ago. */
    public static void sharePhotos() throws IOException {
        shareStorage();
        long now = System.currentTimeMillis();
        putPhoto("IMG_1.jpg", 160, now - 3 * 24 * 3600 * 1000L);
        putPhoto("IMG_2.jpg", 160, now);
        putPhoto("IMG_3.jpg", 160, now);
    }

    /** Writes a noise JPEG of side x side pixels to the shared Pictures folder (side 160 gives about 15 KB, 16 under 9000 bytes). */
    public static File putPhoto(String name, int side, long time) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        BufferedImage image = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(side);
        for (int x = 0; x < side; x++) {
            for (int y = 0; y < side; y++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        File file = new File(dir, name);
        ImageIO.write(image, "jpg", file);
        file.setLastModified(time);
        return file;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Host() {
    }
}
