/*
 * Binds a filter row exactly as FilterViewHolder does, then sets the name colour to text_9
 * whatever the camera ratio setting, so it must run after super.bind.
 */
package com.garreza.camera.adapter.holder;

import android.view.View;

import com.garreza.camera.R;
import com.evrelia.camera.entity.BaseEffect;

public class DarkFilterViewHolder extends FilterViewHolder{

    public DarkFilterViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(BaseEffect effect, boolean isSelected, View.OnClickListener clickListener) {
        super.bind(effect, isSelected, clickListener);
        nameText.setTextColor(itemView.getContext().getResources().getColor(R.color.text_9));
    }
}
