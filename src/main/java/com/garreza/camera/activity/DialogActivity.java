/*
 * Shows a permission dialog fragment and reports its outcome to SplashActivity through the static
 * launchState, 0 on confirm and -1 on cancel, then finishes.
 */
package com.garreza.camera.activity;

import android.os.Bundle;

import com.garreza.camera.R;
import com.garreza.camera.fragment.dialog.FragmentDialogPermission;

public class DialogActivity extends BaseActivity {

    private FragmentDialogPermission permissionDialog;
    /**
     * Guards both callbacks so the first answer wins and launchState and finish are each applied
     * once, even if a second callback fires before the activity is gone.
     */
    private boolean resultHandled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dialog);
        showPermissionDialog();
    }

    private void showPermissionDialog() {
        permissionDialog = new FragmentDialogPermission();
        permissionDialog.setListener(new FragmentDialogPermission.Listener() {
            @Override
            public void onConfirm() {
                if (!resultHandled) {
                    resultHandled = true;
                    SplashActivity.launchState = 0;
                    finish();
                }
            }

            @Override
            public void onCancel() {
                if (!resultHandled) {
                    resultHandled = true;
                    SplashActivity.launchState = -1;
                    finish();
                }
            }
        });
        permissionDialog.show(getSupportFragmentManager(), "permission");
    }

}
