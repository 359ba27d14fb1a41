/*
 * Binds one sticker row the same way FilterViewHolder binds a filter, but with a selection icon
 * instead of a frame and no ratio-dependent text colour. Thumbnail and name come from a
 * MeFilterTypeHelper, and the download icon mirrors the effect's status. The click handler is
 * attached to both the download icon and the whole row, and StickerAdapter checks the view id to
 * tell which one was tapped.
 */
package com.garreza.camera.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garreza.camera.R;
import com.garreza.camera.extension.AnimationExt;
import com.evrelia.camera.ThumbProvider;
import com.evrelia.camera.entity.BaseEffect;

import vip.frendy.camerame.filter.Effect;
import vip.frendy.camerame.filter.MeFilterTypeHelper;

public class StickerViewHolder extends RecyclerView.ViewHolder {
    private ImageView thumbImage;
    private TextView nameText;
    private ImageView selectedIcon;
    private ImageView downloadIcon;
    /**
     * Built once in the constructor from the row's context and reused for every bind.
     */
    private ThumbProvider<BaseEffect> effectHelper;

    public StickerViewHolder(View itemView) {
        super(itemView);
        thumbImage = itemView.findViewById(R.id.sticker_thumb_image);
        nameText= itemView.findViewById(R.id.sticker_thumb_name);
        selectedIcon = itemView.findViewById(R.id.sticker_thumb_selected);
        downloadIcon =  itemView.findViewById(R.id.sticker_download);
        effectHelper =  new MeFilterTypeHelper(itemView.getContext());
    }

    public void bind(Effect effect, boolean isSelected, View.OnClickListener clickListener) {
        thumbImage.setImageResource(effectHelper.getThumb(effect));
        nameText.setText(effectHelper.getNameString(effect));

        if(isSelected){
            selectedIcon.setVisibility(View.VISIBLE);
        }else{
            selectedIcon.setVisibility(View.GONE);
        }

        // STATE_NONE shows the download icon. STATE_DOWNLOADING shows the rotating downloading
        // icon, restarted on each bind. Any other value hides it.
        downloadIcon.clearAnimation();
        if(effect.status == BaseEffect.STATE_NONE){
            downloadIcon.setVisibility(View.VISIBLE);
            downloadIcon.setImageResource(R.drawable.ic_filter_download);
        }else if(effect.status == BaseEffect.STATE_DOWNLOADING){
            // The icon may already be visible from an earlier bind, so only a hidden icon is
            // switched on.
            if(downloadIcon.getVisibility() != View.VISIBLE){
                downloadIcon.setVisibility(View.VISIBLE);
            }
            downloadIcon.setImageResource(R.drawable.ic_filter_downloading);
            AnimationExt.doAnimation(downloadIcon, R.anim.anim_rotate);
        }else{
            downloadIcon.setVisibility(View.GONE);
        }
        // Both listeners are set on every bind, replacing the handler of whatever effect this
        // recycled holder showed before.
        downloadIcon.setOnClickListener(clickListener);
        itemView.setOnClickListener(clickListener);
    }

}
