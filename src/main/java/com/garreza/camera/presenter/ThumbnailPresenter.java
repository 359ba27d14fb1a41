/*
 * Shows a thumbnail from the device's media store. requestThumbnail asks for storage and
 * phone-state permissions through GbPermission. On grant, loadLatestImage queries images and loads
 * the file of the cursor's last row into the view with Glide, hiding the view when there is no
 * row. On denial it shows a toast. release clears the context and view, after which both methods
 * skip their work.
 */
package com.garreza.camera.presenter;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;

import com.garreza.camera.R;
import com.garreza.camera.extension.ToastExt;
import com.garreza.camera.widget.RoundImageView;
import com.bumptech.glide.Glide;
import com.gz.gb.gbpermisson.GbPermission;
import com.gz.gb.gbpermisson.callback.PermissionAction;

import java.io.File;
import java.util.List;

public class ThumbnailPresenter {
    private Context context;
    private RoundImageView thumbnail;

    public ThumbnailPresenter(Context context, RoundImageView thumbnail) {
        this.context = context;
        this.thumbnail = thumbnail;
    }

    private String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    public void requestThumbnail() {
        if (context != null) {
            GbPermission.with(context).permissions(permissions).onGranted(new PermissionAction() {
                @Override
                public void onAction(List<String> permissions) {
                    loadLatestImage();
                }
            }).onDenied(new PermissionAction() {
                @Override
                public void onAction(List<String> permissions) {
                    ToastExt.show(context, context.getResources().getString(R.string.forbidden_to_read_external_storage));
                }
            }).start();
        }
    }

    private void loadLatestImage() {
        if (context != null) {
            ContentResolver contentResolver = context.getContentResolver();
            // No projection or sort order is passed, so the chosen row is whichever one the
            // provider returns last.
            Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
            try {
                // A null or empty result hides the thumbnail instead of leaving an earlier image
                // on screen.
                if (cursor != null && cursor.moveToLast()) {
                    // The DATA column holds a file path, which is wrapped in a File for Glide.
                    String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    thumbnail.setVisibility(View.VISIBLE);
                    Glide.with(context).load(new File(filePath)).into(thumbnail);
                } else {
                    thumbnail.setVisibility(View.GONE);
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    public void release() {
        this.context = null;
        this.thumbnail = null;
    }
}
