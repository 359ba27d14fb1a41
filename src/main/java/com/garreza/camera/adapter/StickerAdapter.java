/*
 * Feeds a RecyclerView of stickers from a list of Effect objects. It inflates item_sticker rows
 * into StickerViewHolder and binds each with its effect, its selected flag and one shared click
 * handler. A click first goes through handleDownloadClick, which may start a download through
 * EffectDownloader or swallow the tap. Only a click that is not consumed reaches selectSticker.
 * The selected index is kept both here and in the static Util.stickerIndex, and each change
 * rebinds the old and new rows and reports the new effect to the StickerSelectListener.
 */
package com.garreza.camera.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garreza.camera.R;
import com.garreza.camera.adapter.holder.StickerViewHolder;
import com.garreza.camera.extension.ToastExt;
import com.garreza.camera.net.EffectDownloader;
import com.garreza.camera.net.NetworkListeners;
import com.garreza.camera.util.NetworkUtils2;
import com.evrelia.camera.entity.BaseEffect;

import java.util.ArrayList;

import vip.frendy.camerame.filter.Effect;
import vip.frendy.camerame.util.Util;

public class StickerAdapter extends RecyclerView.Adapter {
    private ArrayList<Effect> effects;
    private Context context;
    /**
     * Starts from the shared Util.stickerIndex, which selectSticker writes back, so a new adapter
     * opens with the last selection marked.
     */
    private int selectedIndex = Util.stickerIndex;
    /**
     * Must be set through setListener before any selection, since selectSticker calls it with no
     * null check.
     */
    private StickerSelectListener listener;
    private String tag = getClass().getSimpleName();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createStickerViewHolder is the only source of holders for this
        // adapter.
        bindStickerViewHolder((StickerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createStickerViewHolder(parent, viewType);
    }

    public StickerAdapter(Context context, ArrayList<Effect> effects) {
        this.effects = effects;
        this.context = context;
    }

    public StickerViewHolder createStickerViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_sticker, parent, false);
        return new StickerViewHolder(view);
    }

    public void bindStickerViewHolder(StickerViewHolder holder, final int position) {
        // The handler uses the position captured at bind time, not the holder's current adapter
        // position.
        holder.bind(effects.get(position), position == selectedIndex, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!handleDownloadClick(view, position)){
                    selectSticker(position);
                }
            }
        });
    }

    private void selectSticker(int position){
        // Tapping the row that is already selected does nothing: no rebind and no callback.
        // Otherwise both rows are rebound; for example, moving from 2 to 5 refreshes row 2 to drop
        // its mark and row 5 to show it.
        if(selectedIndex != position){
            int oldIndex = selectedIndex;
            selectedIndex = position;
            Util.stickerIndex = selectedIndex;
            notifyItemChanged(oldIndex);
            notifyItemChanged(selectedIndex);
            listener.onStickerSelected(effects.get(selectedIndex));
        }
    }
    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return effects == null ? 0 : effects.size();
    }

    public void setListener(StickerSelectListener listener) {
        this.listener = listener;
    }

    // Returns true when the click was consumed by a download (started, pending or refused).
    private boolean handleDownloadClick(View v, final int position){
        boolean handled = false;
        // A tap on the download icon always takes this branch, whatever the status. A tap
        // elsewhere on the row takes it only for STATE_NONE, the state the holder shows with the
        // download icon.
        if(v.getId()==R.id.sticker_download || effects.get(position).status==BaseEffect.STATE_NONE){
            handled = true;
            if(!NetworkUtils2.isNetworkAvailable(context)){
                ToastExt.show(context, context.getResources().getString(R.string.please_check_the_network_connection));
                return true;
            }
            EffectDownloader.instance.download(effects.get(position), new NetworkListeners.DataLoadCallback() {

                @Override
                public void onLoaded(int status) {

                    // Status 0 selects the downloaded sticker, which also rebinds its row. Any
                    // other status only rebinds the row, so the holder redraws the icon for the
                    // effect's current status.
                    if(status == 0){
                        selectSticker(position);
                    }else{
                        notifyItemChanged(position);
                    }
                    // The failure text is looked up on every callback but shown only when status
                    // is -1.
                    if(context != null) {
                        String msg = context.getResources().getString(R.string.download_failed);
                        if (status == -1) {
                            // show message
                            if (!TextUtils.isEmpty(msg))
                                ToastExt.show(context, msg);
                        }
                    }
                }
            });
        }else if(effects.get(position).status==BaseEffect.STATE_DOWNLOADING){
            // STATE_DOWNLOADING is shown as downloading. The click is consumed without starting
            // another download.
            handled = true;
            Log.i(tag, "** sticker is downloading");
        }
        return handled;
    }

    public interface StickerSelectListener{
        void onStickerSelected(Effect effect);
    }
}
