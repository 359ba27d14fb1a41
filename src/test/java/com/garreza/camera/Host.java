package com.garreza.camera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.Button;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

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

    /** Answers the activity's pending permission request, refusing the permissions named and granting the rest. */
    public static boolean answerPermissions(Activity activity, String... refused) {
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

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Host() {
    }
}
