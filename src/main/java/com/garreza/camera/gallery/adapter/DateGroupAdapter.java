/*
 * Shows a vertical list of date groups, one row per PhotoGroup, and each row holds its own photo
 * grid through DateViewHolder. Binding passes the row's group, the shared full photo list and the
 * number of photos in earlier groups. A tap inside a row's grid therefore reaches the click
 * listener as a position counted across all groups.
 */
package com.garreza.camera.gallery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garreza.camera.R;
import com.garreza.camera.gallery.holder.DateViewHolder;
import com.garreza.camera.gallery.listener.PhotoClickListener;
import com.garreza.camera.gallery.model.Photo;
import com.garreza.camera.gallery.model.PhotoGroup;

import java.util.List;

public class DateGroupAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<PhotoGroup> groups;
    private List<Photo> allPhotos;
    private PhotoClickListener clickListener;

    public DateGroupAdapter(Context context, List<PhotoGroup> groups, List<Photo> allPhotos,
                            PhotoClickListener clickListener) {
        this.context = context;
        this.groups = groups;
        this.allPhotos = allPhotos;
        this.clickListener = clickListener;
    }

    public DateViewHolder createDateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.date_photo_list_item, parent, false);
        return new DateViewHolder(v, clickListener);
    }

    public void bindDateViewHolder(DateViewHolder holder, int position) {
        // An empty group returns before bind, so the holder keeps the views of whatever it last
        // showed.
        if (groups.get(position).getPhotos().size() == 0) {
            return;
        }

        // Offset is the photo count of all earlier groups; groups of 4, 2 and 5 photos give offset
        // 6 for position 2.
        int offset = 0;
        for (int i = 0; i < position; i++) {
            offset = offset + groups.get(i).getPhotos().size();
        }

        holder.bind(groups.get(position), offset, allPhotos);
    }

    @Override
    public int getItemCount() {
        return groups != null ? groups.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDateViewHolder((DateViewHolder) holder, position);
    }
}
