// Stands in for the gbpermisson library's request: checks each permission with the platform, asks
// for the missing ones through the library's own PermissionActivity (which receives the answer) and
// calls granted with all the permissions or denied with the refused ones.
package com.gz.gb.gbpermisson;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionRequest {
    interface Callback {
        void onResult(List<String> permissions);
    }

    /** The requests whose PermissionActivity has not answered yet, by the number it was started with. */
    private static final SparseArray<PermissionRequest> pending = new SparseArray<>();
    private static int lastNumber;

    private final Context context;
    private String[] permissions = new String[0];
    private Callback granted;
    private Callback denied;

    PermissionRequest(Context context) {
        this.context = context;
    }

    void setPermissions(String[] permissions) {
        this.permissions = permissions;
    }

    void setGranted(Callback granted) {
        this.granted = granted;
    }

    void setDenied(Callback denied) {
        this.denied = denied;
    }

    void start() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            finish(missing);
            return;
        }
        int number;
        synchronized (pending) {
            number = ++lastNumber;
            pending.put(number, this);
        }
        Intent intent = new Intent(context, PermissionActivity.class)
                .putExtra(PermissionActivity.KEY_PERMISSIONS, missing.toArray(new String[0]))
                .putExtra(PermissionActivity.KEY_REQUEST, number);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    static PermissionRequest take(int number) {
        synchronized (pending) {
            PermissionRequest request = pending.get(number);
            pending.remove(number);
            return request;
        }
    }

    void finish(List<String> refused) {
        if (refused.isEmpty()) {
            if (granted != null) granted.onResult(new ArrayList<>(Arrays.asList(permissions)));
        } else if (denied != null) {
            denied.onResult(refused);
        }
    }
}
