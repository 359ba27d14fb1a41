/*
 * Holds one colour swatch row. It caches the thumbnail and selection-mark views once, and bind
 * sets the swatch drawable from a ColorPalette.ColorItem, shows the mark only when selected and
 * attaches the caller's click handler to the whole row.
 */
package com.garreza.camera.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.garreza.camera.R;
import com.garreza.camera.config.ColorPalette;

public class ColorViewHolder extends RecyclerView.ViewHolder {

    ImageView thumbImage;
    ImageView selectedIcon;

    public ColorViewHolder(View itemView) {
        super(itemView);
        thumbImage = itemView.findViewById(R.id.color_thumb_image);
        selectedIcon = itemView.findViewById(R.id.color_thumb_selected);
    }

    public void bind(ColorPalette.ColorItem item, boolean isSelected, View.OnClickListener clickListener) {
        thumbImage.setImageResource(item.resId);

        if(isSelected){
            selectedIcon.setVisibility(View.VISIBLE);
        }else{
            selectedIcon.setVisibility(View.GONE);
        }

        itemView.setOnClickListener(clickListener);
    }
}
