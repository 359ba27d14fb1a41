/*
 * Shows one grid cell's photo, loaded by Glide from its file path, and forwards taps to the click
 * listener.
 */
package com.garreza.camera.gallery.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.garreza.camera.R;
import com.garreza.camera.gallery.listener.PhotoClickListener;
import com.garreza.camera.gallery.model.Photo;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

public class PhotoViewHolder extends RecyclerView.ViewHolder {
    private ImageView imageView;
    private PhotoClickListener clickListener;

    public PhotoViewHolder(View view, PhotoClickListener listener) {
        super(view);
        imageView = view.findViewById(R.id.photo_image);
        this.clickListener = listener;
    }

    /**
     * position already includes the group offset. The click handler captures it at bind time, and
     * a later rebind replaces the handler with the new index.
     */
    public void bind(final Photo photo, List<Photo> allPhotos, final int position) {
        if (itemView == null) {
            return;
        }

        // Display
        Glide.with(itemView.getContext())
                .load(new File(photo.getPath()))
                .into(imageView);

        // Click
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, taps are ignored.
                if (clickListener != null) {
                    clickListener.onPhotoClick(position);
                }
            }
        });

    }
}
