// Stands in for the gbpermisson library's request: checks each permission with the platform, asks
// for the missing ones through the activity (a headless fragment receives the answer) and calls
// granted with all the permissions or denied with the refused ones.
package com.gz.gb.gbpermisson;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionRequest {
    interface Callback {
        void onResult(List<String> permissions);
    }

    private static final int REQUEST_CODE = 0x4750;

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
        Activity activity = findActivity(context);
        if (missing.isEmpty() || !(activity instanceof FragmentActivity)) {
            finish(missing);
            return;
        }
        ResultFragment fragment = new ResultFragment();
        fragment.request = this;
        fragment.missing = missing.toArray(new String[0]);
        // asks once attached: start() may run while the fragment manager is executing transactions
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, null).commitAllowingStateLoss();
    }

    private void finish(List<String> refused) {
        if (refused.isEmpty()) {
            if (granted != null) granted.onResult(new ArrayList<>(Arrays.asList(permissions)));
        } else if (denied != null) {
            denied.onResult(refused);
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Headless fragment that receives the answer to one request and then removes itself. */
    public static class ResultFragment extends Fragment {
        PermissionRequest request;
        String[] missing;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (request != null) requestPermissions(missing, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || request == null) return;
            List<String> refused = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    refused.add(permissions[i]);
                }
            }
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            PermissionRequest answered = request;
            request = null;
            answered.finish(refused);
        }
    }
}
