/*
 * Shows a toast with the given message, short or long, centred on screen and built from the
 * application context rather than the caller's context.
 */
package com.garreza.camera.extension;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastExt {

    /**
     * 显示消息
     */
    public static void show(Context context, String msg) {
        Toast toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        // CENTER gravity with zero offsets places the toast in the middle of the screen instead of
        // its default position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 显示消息
     */
    public static void showLong(Context context, String msg) {
        Toast toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


}
