/*
 * Shows the palm bitmap supplied by the host and runs a ScanView animation over it, showing its
 * progress as a percentage. When the scan ends, it asks the host whether a result exists. If so it
 * shows accept and reject buttons, and if not it asks the host to retry. The host must implement
 * OnPalmScanListener, or attaching throws. onResume and onPause pause and resume the ScanView.
 */
package com.garreza.camera.fun.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garreza.camera.R;
import com.garreza.camera.fragment.BaseFragment;
import com.garreza.camera.widget.ScanView;

import java.util.Locale;

/**
 * 扫描拍摄的掌纹
 */
public class FragmentPalmScan extends BaseFragment implements View.OnClickListener, ScanView.Callback {

    private ImageView palmImage;
    private ScanView scanView;
    private TextView progressText;
    private ViewGroup acceptRejectLayout;

    private OnPalmScanListener listener;

    public static FragmentPalmScan newInstance() {
        return new FragmentPalmScan();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_palm_scan;
    }

    @Override
    protected void initViews() {
        palmImage = rootView.findViewById(R.id.iv_palm);
        scanView = rootView.findViewById(R.id.view_scan);
        progressText = rootView.findViewById(R.id.tv_scan_progress);
        acceptRejectLayout = rootView.findViewById(R.id.layout_accept_reject);
        Button btnReject = rootView.findViewById(R.id.btn_reject);
        Button btnAccept = rootView.findViewById(R.id.btn_accept);
        btnAccept.setOnClickListener(this);
        btnReject.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The scan starts only when a host is attached and it supplies a non-null bitmap.
        // Otherwise the screen stays idle.
        if (listener != null) {
            Bitmap palmBitmap = listener.getPalmBitmap();
            if (palmBitmap != null) {
                palmImage.setImageBitmap(palmBitmap);
                scanView.setCallback(this);
                progressText.setVisibility(View.VISIBLE);
                scanView.start();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnPalmScanListener) {
            listener = (OnPalmScanListener) context;
        } else {
            throw new RuntimeException("attach activity need to implement FragmentPalmScan.OnPalmScanListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guarded in case initViews has not assigned the view yet.
        if (scanView != null)
            scanView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (scanView != null)
            scanView.pause();
    }

    @Override
    public void onScanFinish() {
        // The scan overlay and progress text are hidden before the outcome is decided, so they do
        // not stay up on either path.
        scanView.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);

        if (listener != null) {
            if (listener.hasScanResult()) {
                acceptRejectLayout.setVisibility(View.VISIBLE);
            } else {
                // retry to scan
                listener.onScanRetry();
            }
        }
    }

    @Override
    public void onScanProgress(float progress) {
        // getString needs an attached fragment, so progress callbacks that arrive after detaching
        // are ignored.
        if (isAdded()) {
            // The progress fraction becomes a whole percent, and "%" is passed as a separate
            // format argument. For example, 0.437 gives (int) 43.7 = 43.
            progressText.setText(String.format(Locale.getDefault(),
                    getString(R.string.fmt_palm_analyzing_progress),
                    (int) (progress * 100), "%"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_accept:
                if (listener != null)
                    listener.onAccept();
                break;
            case R.id.btn_reject:
                if (listener != null)
                    listener.onReject();
                break;
        }
    }

    /**
     * Host contract. getPalmBitmap supplies the image to scan, and hasScanResult decides between
     * showing accept/reject and calling onScanRetry. onAccept and onReject report the button
     * choice.
     */
    public interface OnPalmScanListener {

        void onReject();

        void onAccept();

        boolean hasScanResult();

        void onScanRetry();

        Bitmap getPalmBitmap();
    }
}
