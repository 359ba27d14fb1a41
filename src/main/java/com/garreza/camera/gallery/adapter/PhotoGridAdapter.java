/*
 * Fills one date row's three-column grid with the photos of a single group, one PhotoViewHolder
 * per photo. It carries the group's offset so each cell reports its place in the full list rather
 * than in the group.
 */
package com.garreza.camera.gallery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garreza.camera.R;
import com.garreza.camera.gallery.holder.PhotoViewHolder;
import com.garreza.camera.gallery.listener.PhotoClickListener;
import com.garreza.camera.gallery.model.Photo;

import java.util.List;

public class PhotoGridAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<Photo> photos;
    private List<Photo> allPhotos;
    /**
     * Number of photos in the groups before this one, fixed when DateViewHolder builds the
     * adapter.
     */
    private int offset;
    private PhotoClickListener clickListener;

    public PhotoGridAdapter(Context context, List<Photo> photos, List<Photo> allPhotos, int offset,
                            PhotoClickListener listener) {
        this.context = context;
        this.photos = photos;
        this.allPhotos = allPhotos;
        this.offset = offset;
        this.clickListener = listener;
    }

    public PhotoViewHolder createPhotoViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.photo_list_item, parent, false);
        return new PhotoViewHolder(v, clickListener);
    }

    public void bindPhotoViewHolder(PhotoViewHolder holder, int position) {
        // Adds the offset to the local position: with offset 6, the third cell (position 2)
        // reports 8 to the click listener.
        holder.bind(photos.get(position), allPhotos, offset + position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items rather than throwing.
        return photos != null ? photos.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPhotoViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPhotoViewHolder((PhotoViewHolder) holder, position);
    }
}
