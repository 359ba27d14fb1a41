/*
 * Binds one date row: a header label and a three-column grid of that group's photos. Each bind
 * builds a fresh PhotoGridAdapter for the group. Recent groups are labelled by month and day,
 * older ones by year and month.
 */
package com.garreza.camera.gallery.holder;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garreza.camera.R;
import com.garreza.camera.gallery.adapter.PhotoGridAdapter;
import com.garreza.camera.gallery.listener.PhotoClickListener;
import com.garreza.camera.gallery.model.Photo;
import com.garreza.camera.gallery.model.PhotoGroup;
import com.garreza.camera.widget.SpaceItemDecoration;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateViewHolder extends RecyclerView.ViewHolder {

    private TextView dateText;
    private RecyclerView recyclerView;
    private Context context;
    private PhotoClickListener clickListener;
    private SpaceItemDecoration spaceDecoration = new SpaceItemDecoration(3);

    public DateViewHolder(View view, PhotoClickListener clickListener) {
        super(view);
        context = view.getContext();
        dateText = view.findViewById(R.id.date_text);
        recyclerView = view.findViewById(R.id.photo_recycler_view);
        this.clickListener = clickListener;
    }

    public void bind(PhotoGroup group, int offset, List<Photo> allPhotos) {
        PhotoGridAdapter photoAdapter = new PhotoGridAdapter(context, group.getPhotos(), allPhotos, offset, clickListener);
        GridLayoutManager manager = new GridLayoutManager(context, 3);
        // Removing before adding keeps a recycled row from stacking the same spacing decoration
        // once per bind.
        recyclerView.removeItemDecoration(spaceDecoration);
        recyclerView.addItemDecoration(spaceDecoration);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(photoAdapter);

        Date date = group.getDate();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.MONTH counts from zero, so one is added for display.
        int month = calendar.get(Calendar.MONTH) + 1;
        // Groups after the threshold read as month-day, such as 5-9; older ones read as
        // year-month.
        if (date.after(getRecentDateThreshold())) {
            dateText.setText(month + "-" +  calendar.get(Calendar.DAY_OF_MONTH));
        } else {
            dateText.setText(calendar.get(Calendar.YEAR) + "-" + month);
        }
    }

    /**
     * Returns midnight seven days before today. Calendar is lenient by default, so a day of zero
     * or below rolls into the previous month: on the 3rd, day -4 lands four days before the
     * previous month's last day.
     */
    private Date getRecentDateThreshold() {
        Date date = new Date(System.currentTimeMillis());
        date.setHours(0);
        date.setMinutes(0);
        date.setSeconds(0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 7);
        return calendar.getTime();
    }
}
