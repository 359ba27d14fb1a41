/*
 * Lists makeup stickers as EditEffect items with one selected row. Each bind loads the sticker
 * image with Glide, shows the selected marker when the row is selectedPosition, and sets the
 * download icon from the effect's status. A click dispatches on status: STATE_NONE starts a
 * download through EffectDownloader when the network is available, STATE_DOWNLOADED hands the
 * effect to the listener, and the download callback hands it over on success and redraws the row.
 * selectSticker moves the selection and redraws the old and new rows but does not call the
 * listener itself.
 */
package com.garreza.camera.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garreza.camera.R;
import com.garreza.camera.extension.AnimationExt;
import com.garreza.camera.extension.ToastExt;
import com.garreza.camera.net.EffectDownloader;
import com.garreza.camera.net.NetworkListeners;
import com.garreza.camera.util.NetworkUtils2;
import com.bumptech.glide.Glide;
import com.evrelia.camera.entity.BaseEffect;

import java.util.List;

import vip.frendy.imagedit.EditEffect;

public class MakeupStickerAdapter extends RecyclerView.Adapter<MakeupStickerAdapter.MakeupStickerViewHolder> {
    private String tag = getClass().getSimpleName();
    private List<EditEffect> stickers;
    private OnMakeupStickerClickListener listener;
    /**
     * Defaults to 0, so the first sticker is marked selected until another is tapped; unlike the
     * filter adapters it is kept nowhere else.
     */
    private int selectedPosition;

    public MakeupStickerAdapter(List<EditEffect> stickers, OnMakeupStickerClickListener listener) {
        this.stickers = stickers;
        this.listener = listener;
    }

    @Override
    public MakeupStickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker_edit_makeup, parent
                        , false);
        return new MakeupStickerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MakeupStickerViewHolder holder, int position) {
        // An out-of-range position or a null effect skips binding, leaving the recycled holder
        // showing what it last bound.
        if(null != stickers && stickers.size() > position) {
            EditEffect effect = stickers.get(position);
            if (null != effect) {
                holder.bind(effect, position, position == selectedPosition);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The list must not be null here; onBindViewHolder's null check does not cover this call.
        return stickers.size();
    }

    private void selectSticker(int position) {
        // Tapping the selected row again changes nothing and redraws nothing.
        if(this.selectedPosition != position) {
            int oldPosition = this.selectedPosition;
            this.selectedPosition = position;

            notifyItemChanged(oldPosition);
            notifyItemChanged(position);
        }
    }

    /**
     * Inner, not static, so each holder reaches the adapter's tag, listener, selectSticker and
     * notifyItemChanged.
     */
    class MakeupStickerViewHolder extends RecyclerView.ViewHolder {
        private Context context;
        private ImageView stickerImage;
        private ImageView downloadIcon;
        private ImageView selectedIcon;

        public MakeupStickerViewHolder(View view) {
            super(view);
            context = view.getContext();
            stickerImage = view.findViewById(R.id.sticker_img);
            downloadIcon = view.findViewById(R.id.sticker_download);
            selectedIcon = view.findViewById(R.id.sticker_selected);
        }

        public void bind(final EditEffect effect, final int position, boolean isSelected) {

            Glide.with(context).load(effect.getDrawableId()).into(stickerImage);

            if(isSelected) {
                selectedIcon.setVisibility(View.VISIBLE);
            }else {
                selectedIcon.setVisibility(View.GONE);
            }

            // STATE_NONE shows the download icon, STATE_DOWNLOADING the rotating downloading icon,
            // and anything else hides it.
            downloadIcon.clearAnimation();
            if(effect.status == BaseEffect.STATE_NONE) {
                downloadIcon.setVisibility(View.VISIBLE);
                downloadIcon.setImageResource(R.drawable.ic_filter_download);
            }else if(effect.status == BaseEffect.STATE_DOWNLOADING) {
                if(downloadIcon.getVisibility() != View.VISIBLE) downloadIcon.setVisibility(View.VISIBLE);
                downloadIcon.setImageResource(R.drawable.ic_filter_downloading);
                // The rotation restarts on each bind while downloading; the clearAnimation call
                // above stops it when a recycled view gets another status.
                AnimationExt.doAnimation(downloadIcon, R.anim.anim_rotate);
            }else {
                downloadIcon.setVisibility(View.GONE);
            }

            // A new listener is set on every bind, capturing this row's effect and position.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(effect.status == BaseEffect.STATE_NONE) {
                        if(!NetworkUtils2.isNetworkAvailable(context)) {
                            ToastExt.show(context, context.getResources().getString(R.string.please_check_the_network_connection));
                            // Returns before selectSticker, so an offline tap leaves the selection
                            // as it was.
                            return;
                        }
                        EffectDownloader.instance.downloadMakeupSticker(effect, new NetworkListeners.DataLoadCallback() {
                            @Override
                            public void onResult(int result) {
                                // The listener may be null; it is checked on each use.
                                if (result == 0 && listener != null) {
                                    listener.onStickerSelected(effect);
                                }
                                // Redraws the row for any result, so the icon shows whatever
                                // status the download left.
                                notifyItemChanged(position);
                                if(context != null) {
                                    String msg = context.getResources().getString(R.string.download_failed);
                                    // Only result -1 shows the toast; other nonzero results redraw
                                    // silently.
                                    if(result == -1 && !TextUtils.isEmpty(msg)) {
                                        ToastExt.show(context, msg);
                                    }
                                }
                            }
                        });
                    }else if(effect.status == BaseEffect.STATE_DOWNLOADING) {
                        Log.i(tag, "** sticker is downloading");
                    }else if(effect.status == BaseEffect.STATE_DOWNLOADED) {
                        if (listener != null) {
                            listener.onStickerSelected(effect);
                        }
                    }
                    // Runs on every click whatever the status, except an offline tap on STATE_NONE,
                    // so a row in STATE_NONE or STATE_DOWNLOADING is marked selected even though
                    // the listener is not called for it in this click.
                    selectSticker(position);
                }
            });
        }
    }

    public interface OnMakeupStickerClickListener {
        void onStickerSelected(EditEffect effect);
    }
}
