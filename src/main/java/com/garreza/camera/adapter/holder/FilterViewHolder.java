/*
 * Binds one filter row. Thumbnail and name come from a MeFilterTypeHelper built from the row's
 * context, a frame marks the selected filter, and a download icon mirrors the effect's download
 * status. The name colour follows the camera ratio setting, read through AppSettings on each bind.
 * The same click handler goes on both the download icon and the whole row, so a handler that must
 * tell them apart has to check the clicked view's id.
 */
package com.garreza.camera.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garreza.camera.R;
import com.garreza.camera.settings.AppSettings;
import com.garreza.camera.extension.AnimationExt;
import com.evrelia.camera.ThumbProvider;
import com.evrelia.camera.entity.BaseEffect;

import vip.frendy.camerame.filter.MeFilterTypeHelper;

public class FilterViewHolder extends RecyclerView.ViewHolder {
    private ImageView thumbImage;
    /**
     * Protected so DarkFilterViewHolder can recolour it after the base bind.
     */
    protected TextView nameText;
    private FrameLayout selectedFrame;
    private ImageView selectedBg;
    private ImageView downloadIcon;
    /**
     * Created once per holder and reused for every bind.
     */
    private ThumbProvider<BaseEffect> effectHelper;

    public FilterViewHolder(View itemView) {
        super(itemView);
        thumbImage = itemView.findViewById(R.id.filter_thumb_image);
        nameText= itemView.findViewById(R.id.filter_thumb_name);
        selectedFrame = itemView.findViewById(R.id.filter_thumb_selected);
        selectedBg =  itemView.findViewById(R.id.filter_thumb_selected_bg);
        downloadIcon =  itemView.findViewById(R.id.filter_download);
        effectHelper =  new MeFilterTypeHelper(itemView.getContext());
    }

    public void bind(BaseEffect effect, boolean isSelected, View.OnClickListener clickListener) {
        int type = AppSettings.getCameraRatioType();
        thumbImage.setImageResource(effectHelper.getThumb(effect));
        nameText.setText(effectHelper.getNameString(effect));
        if(isSelected){
            selectedFrame.setVisibility(View.VISIBLE);
        }else{
            selectedFrame.setVisibility(View.GONE);
        }
        // Ratio type 0 gives text_9 and any other value gives text_2. The setting is read on each
        // bind, so a ratio change shows on the next rebind.
        nameText.setTextColor(itemView.getContext().getResources().getColor(type == 0 ? R.color.text_9 : R.color.text_2));
        // STATE_NONE shows the download icon. STATE_DOWNLOADING shows a rotating downloading icon.
        // Any other value hides the icon.
        downloadIcon.clearAnimation();
        if(effect.status == BaseEffect.STATE_NONE){
            downloadIcon.setVisibility(View.VISIBLE);
            downloadIcon.setImageResource(R.drawable.ic_filter_download);
        }else if(effect.status == BaseEffect.STATE_DOWNLOADING){
            // Visibility is changed only when needed. The rotation restarts on every bind while
            // the status stays STATE_DOWNLOADING.
            if(downloadIcon.getVisibility() != View.VISIBLE){
                downloadIcon.setVisibility(View.VISIBLE);
            }
            downloadIcon.setImageResource(R.drawable.ic_filter_downloading);
            AnimationExt.doAnimation(downloadIcon, R.anim.anim_rotate);
        }else{
            downloadIcon.setVisibility(View.GONE);
        }
        // Both listeners are replaced on every bind, so a recycled holder never keeps the handler
        // of the effect it showed before.
        downloadIcon.setOnClickListener(clickListener);
        itemView.setOnClickListener(clickListener);
    }
}
