/*
 * Lists color swatches in a RecyclerView with one selected item. Each bound holder gets its
 * ColorItem, whether its position equals selectedPosition, and a click listener that calls
 * selectColor. selectColor moves the selection, redraws the old and new rows and passes the chosen
 * item to the listener.
 */
package com.garreza.camera.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garreza.camera.R;
import com.garreza.camera.adapter.holder.ColorViewHolder;
import com.garreza.camera.config.ColorPalette.ColorItem;

import java.util.List;

public class ColorAdapter extends RecyclerView.Adapter<ColorViewHolder> {
    private Context context;
    /**
     * Defaults to 0, so the first color shows as selected before any click.
     */
    private int selectedPosition;
    private List<ColorItem> colors;

    private String tag = getClass().getSimpleName();

    private OnColorSelectedListener listener;

    public ColorAdapter(Context context, List<ColorItem> colors) {
        this.colors = colors;
        this.context = context;
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_color, parent, false);
        return new ColorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, final int position) {
        holder.bind(colors.get(position), position == selectedPosition, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectColor(position);
            }
        });
    }

    /**
     * A click on the row already selected does nothing; for any other row the listener must
     * already be set, as it is called without a null check.
     */
    private void selectColor(int position) {
        if(this.selectedPosition != position) {
            int oldPosition = this.selectedPosition;
            this.selectedPosition = position;

            notifyItemChanged(oldPosition);
            notifyItemChanged(position);

            listener.onColorSelected(colors.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return null != colors ? colors.size() : 0;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnColorSelectedListener {
        void onColorSelected(ColorItem item);
    }
}
