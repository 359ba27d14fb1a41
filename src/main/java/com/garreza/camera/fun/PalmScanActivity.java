/*
 * Swaps two fragments in a single container and serves as the listener both of them call back. The
 * capture fragment asks the activity for the output file and reports the picture. The activity
 * keeps the bitmap and the file in fields, which the scan fragment reads through getPalmBitmap and
 * hasScanResult. Retry returns to capture, accept opens the palm lines and reject finishes.
 */
package com.garreza.camera.fun;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garreza.camera.R;
import com.garreza.camera.activity.BaseActivity;
import com.garreza.camera.fun.fragment.FragmentPalmCapture;
import com.garreza.camera.fun.fragment.FragmentPalmScan;
import com.garreza.camera.navigation.IntentLauncher;

import java.io.File;

/**
 * Takes the palm picture (FragmentPalmCapture, given the "args" bundle), then scans it (FragmentPalmScan).
 */
public class PalmScanActivity extends BaseActivity implements FragmentPalmCapture.OnPalmCaptureListener,
        FragmentPalmScan.OnPalmScanListener {

    /**
     * Kept so it can be passed to each new capture fragment and read for the gender on accept.
     */
    private Bundle args;
    /**
     * Set by onPictureSaved and null until the first picture. Like palmFile, it lives only in
     * memory and is not saved with the instance state.
     */
    private Bitmap palmBitmap;
    private File palmFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_palm_scan);
        args = getIntent().getBundleExtra("args");
        showCapture();
    }

    private void showCapture() {
        showFragment(FragmentPalmCapture.newInstance(args));
    }

    private void showFragment(Fragment fragment) {
        // commitAllowingStateLoss lets the switch happen even after the activity's state has been
        // saved. The switch can then be lost if the activity is recreated.
        getSupportFragmentManager().beginTransaction().replace(R.id.palm_container, fragment).commitAllowingStateLoss();
    }

    @Override
    public File getOutputFile() {
        // The same cache path is returned on every call.
        return new File(getCacheDir(), "palm.jpg");
    }

    @Override
    public void onPictureSaved(Bitmap bitmap, File outputFile) {
        palmBitmap = bitmap;
        palmFile = outputFile;
        showFragment(FragmentPalmScan.newInstance());
    }

    @Override
    public Bitmap getPalmBitmap() {
        return palmBitmap;
    }

    /**
     * The scan has a result once the picture is on disk; the capture fragment reports the picture with
     * no file when writing it failed.
     */
    @Override
    public boolean hasScanResult() {
        // length() gives 0 for a missing file, so a file that was never written, or is empty,
        // gives false.
        return palmFile != null && palmFile.length() > 0;
    }

    @Override
    public void onScanRetry() {
        showCapture();
    }

    @Override
    public void onAccept() {
        // Missing args or a missing "male" entry mean female, the same default PalmLineActivity
        // uses.
        IntentLauncher.startPalmLine(this, args != null && args.getBoolean("male"));
    }

    @Override
    public void onReject() {
        // Finishing leaves the scan and returns to the screen below it in the back stack.
        finish();
    }
}
