/*
 * Lists edit stickers as EditEffect items with no selection state. Each bind loads the image with
 * Glide, sets the download icon from the effect's status and installs a click listener. A tap on
 * STATE_NONE downloads through EffectDownloader.downloadEditSticker when the network is available,
 * a tap while downloading only logs, and a tap on STATE_DOWNLOADED hands the effect to the
 * listener. When a download finishes, the listener gets the effect on result 0, the row is redrawn
 * for any result, and -1 also shows a failure toast.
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

public class StickerEditAdapter extends RecyclerView.Adapter<StickerEditAdapter.StickerViewHolder> {
    private String tag = getClass().getSimpleName();
    private List<EditEffect> stickers;
    private OnStickerClickListener listener;

    /**
     * The listener may be null; every use checks it first.
     */
    public StickerEditAdapter(List<EditEffect> stickers, OnStickerClickListener listener) {
        this.stickers = stickers;
        this.listener = listener;
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker_edit, parent
                        , false);
        return new StickerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position) {
        // An out-of-range position or a null effect skips binding, leaving the recycled holder
        // showing what it last bound.
        if(null != stickers && stickers.size() > position) {
            EditEffect effect = stickers.get(position);
            if (null != effect) {
                holder.bind(effect, position);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The list must not be null here; onBindViewHolder's null check does not cover this call.
        return stickers.size();
    }

    /**
     * Inner, not static, so each holder reaches the adapter's tag, listener and notifyItemChanged.
     */
    class StickerViewHolder extends RecyclerView.ViewHolder {
        private Context context;
        private ImageView stickerImage;
        private ImageView downloadIcon;

        public StickerViewHolder(View view) {
            super(view);
            context = view.getContext();
            stickerImage = view.findViewById(R.id.sticker_img);
            downloadIcon = view.findViewById(R.id.sticker_download);
        }

        public void bind(final EditEffect effect, final int position) {

            Glide.with(context).load(effect.getDrawableId()).into(stickerImage);

            // Stops any rotation left on a recycled view before the new status is shown.
            downloadIcon.clearAnimation();
            if(effect.status == BaseEffect.STATE_NONE) {
                downloadIcon.setVisibility(View.VISIBLE);
                downloadIcon.setImageResource(R.drawable.ic_filter_download);
            }else if(effect.status == BaseEffect.STATE_DOWNLOADING) {
                // The rotation is started again on every bind while status is STATE_DOWNLOADING.
                if(downloadIcon.getVisibility() != View.VISIBLE) downloadIcon.setVisibility(View.VISIBLE);
                downloadIcon.setImageResource(R.drawable.ic_filter_downloading);
                AnimationExt.doAnimation(downloadIcon, R.anim.anim_rotate);
            }else {
                // Reached for STATE_DOWNLOADED and any other status, which need no icon.
                downloadIcon.setVisibility(View.GONE);
            }

            // A new listener is set on every bind, capturing this row's effect and position.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (effect.status == BaseEffect.STATE_NONE) {
                        if (!NetworkUtils2.isNetworkAvailable(context)) {
                            ToastExt.show(context, context.getResources().getString(R.string.please_check_the_network_connection));
                            // An offline tap only shows the toast; no download starts and the
                            // status stays STATE_NONE.
                            return;
                        }
                        EffectDownloader.instance.downloadEditSticker(effect
                                , new NetworkListeners.DataLoadCallback() {
                                    @Override
                                    public void onResult(int result) {
                                        if (result == 0 && listener != null) {
                                            listener.onStickerSelected(effect);
                                        }
                                        // Redraws the row for any result, so the icon shows
                                        // whatever status the download left.
                                        notifyItemChanged(position);
                                        if (context != null) {
                                            String msg = context.getResources().getString(R.string.download_failed);
                                            // Only result -1 shows the toast; other nonzero
                                            // results redraw silently.
                                            if (result == -1 && !TextUtils.isEmpty(msg)) {
                                                ToastExt.show(context, msg);
                                            }
                                        }
                                    }
                                });
                    } else if (effect.status == BaseEffect.STATE_DOWNLOADING) {
                        Log.i(tag, "** sticker is downloading");
                    } else if (effect.status == BaseEffect.STATE_DOWNLOADED) {
                        if (listener != null) {
                            listener.onStickerSelected(effect);
                        }
                    }
                }
            });
        }
    }

    public interface OnStickerClickListener {
        void onStickerSelected(EditEffect effect);
    }
}
