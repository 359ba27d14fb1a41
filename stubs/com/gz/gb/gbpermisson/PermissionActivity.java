// Stands in for the gbpermisson library's own invisible activity: it asks the platform for the
// permissions of one pending request, so the answer reaches the library and not the app's
// activities, hands the request the refused ones and finishes.
package com.gz.gb.gbpermisson;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionActivity extends Activity {
    static final String KEY_PERMISSIONS = "permissions";
    static final String KEY_REQUEST = "request";
    private static final int REQUEST_CODE = 0x4750;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra(KEY_PERMISSIONS), REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) return;
        List<String> refused = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                refused.add(permissions[i]);
            }
        }
        finish();
        PermissionRequest request = PermissionRequest.take(getIntent().getIntExtra(KEY_REQUEST, 0));
        if (request != null) request.finish(refused);
    }
}
