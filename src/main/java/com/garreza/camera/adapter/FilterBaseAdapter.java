/*
 * Shows downloadable filter effects in a RecyclerView and mirrors the selected position into a
 * static index in Util, so the choice outlives the adapter. A click first goes through
 * handleItemClick, which starts a download, reports a missing network, or ignores a row still
 * downloading; only a click it leaves unhandled selects the row. selectNext and selectPrevious
 * step the selection with wrap-around, skipping effects that are null or not downloaded.
 * selectFilter is the one place that changes the selection, stores it, redraws both rows and
 * notifies the listener.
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
import com.garreza.camera.adapter.holder.FilterViewHolder;
import com.garreza.camera.extension.ToastExt;
import com.garreza.camera.net.EffectDownloader;
import com.garreza.camera.net.NetworkListeners;
import com.garreza.camera.util.NetworkUtils2;
import com.evrelia.camera.entity.BaseEffect;

import java.util.ArrayList;

import vip.frendy.camerame.util.Util;

public class FilterBaseAdapter extends RecyclerView.Adapter<FilterViewHolder> {
    private String tag = getClass().getSimpleName();
    protected Context context;
    /**
     * Initialized through the overridable getFilterIndex while the object is being constructed, so
     * a subclass can start from its own static index.
     */
    private int selectedPosition = getFilterIndex();
    private ArrayList<BaseEffect> effects;

    private OnFilterClickListener listener;

    public FilterBaseAdapter(Context context, ArrayList<BaseEffect> effects) {
        this.effects = effects;
        this.context = context;
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_filter, parent, false);
        return new FilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, final int position) {
        holder.bind(effects.get(position), position == selectedPosition, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!handleItemClick(v, position)) {
                    selectFilter(position);
                }
            }
        });
    }

    protected int getFilterIndex() {
        return Util.filterIndex;
    }

    protected void setFilterIndex(int index) {
        Util.filterIndex = index;
    }

    /**
     * Does nothing if the position is already selected; otherwise the listener must already be
     * set, as it is called without a null check.
     */
    private void selectFilter(int position) {
        if(this.selectedPosition != position) {
            int oldPosition = this.selectedPosition;
            this.selectedPosition = position;
            setFilterIndex(this.selectedPosition);

            notifyItemChanged(oldPosition);
            notifyItemChanged(position);

            listener.onFilterSelected(effects.get(position));
        }
    }

    public int selectNext() {
        int oldPosition = selectedPosition;
        // Steps forward with wrap-around to the next non-null STATE_DOWNLOADED effect; for example,
        // size 5 with 4 selected gives 0. If a full lap finds none, the selection stays.
        int nextPosition = (selectedPosition + 1) % effects.size();
        // Requires a non-empty list: with zero effects the modulo above throws
        // ArithmeticException.
        while(selectedPosition != nextPosition) {
            if(null != effects.get(nextPosition) && effects.get(nextPosition).status == BaseEffect.STATE_DOWNLOADED)break;
            nextPosition = (nextPosition + 1) % effects.size();
        }
        // Reached after a full lap back to the start; nextPosition then already equals
        // oldPosition, so selectFilter below sees no change and does nothing.
        if(selectedPosition == nextPosition) {
            nextPosition = oldPosition;
        }
        selectFilter(nextPosition);
        return nextPosition;
    }

    public int selectPrevious() {
        int oldPosition = selectedPosition;
        int previous = selectedPosition - 1;
        // Wraps a step below zero to the last index; for example, selected 0 with size 5 gives
        // previous -1 and (-1 + 5) % 5 = 4.
        int nextPosition = previous < 0 ? (previous + effects.size()) % effects.size() : previous;
        while(selectedPosition != nextPosition) {
            if(null != effects.get(nextPosition) && effects.get(nextPosition).status == BaseEffect.STATE_DOWNLOADED)break;
            previous = nextPosition - 1;
            nextPosition = previous < 0 ? (previous + effects.size()) % effects.size() : previous;
        }
        if(selectedPosition == nextPosition) {
            nextPosition = oldPosition;
        }
        selectFilter(nextPosition);
        return nextPosition;
    }

    @Override
    public int getItemCount() {
        return null != effects ? effects.size() : 0;
    }

    public void setOnFilterClickListener(OnFilterClickListener listener) {
        this.listener = listener;
    }

    private boolean handleItemClick(View view, final int position) {
        boolean handled = false;
        // Taken when the tap hit the download button or the effect has never been downloaded.
        if(view.getId() == R.id.filter_download || effects.get(position).status == BaseEffect.STATE_NONE) {
            if(!NetworkUtils2.isNetworkAvailable(context)) {
                ToastExt.show(context, context.getResources().getString(R.string.please_check_the_network_connection));
                handled = true;
            }else {
                EffectDownloader.instance.downloadFilter(effects.get(position), new NetworkListeners.DataLoadCallback() {
                    @Override
                    public void onResult(int result) {
                        // Result 0 selects the row, which also redraws it; any other result only
                        // redraws it, and -1 also shows the failure toast.
                        if (result == 0) selectFilter(position);
                        else notifyItemChanged(position);

                        if (context != null) {
                            String msg = context.getResources().getString(R.string.download_failed);
                            if (result == -1 && !TextUtils.isEmpty(msg)) {
                                ToastExt.show(context, msg);
                            }
                        }
                    }
                });
                // Counted as handled while the download runs, so the click does not select an
                // effect that is not yet downloaded.
                handled = true;
            }
        }else if(effects.get(position).status == BaseEffect.STATE_DOWNLOADING) {
            Log.i(tag, "** filter is downloading");
            handled = true;
        }
        // Stays false for a downloaded effect tapped outside the download button, letting the bind
        // listener select it.
        return handled;
    }

    public interface OnFilterClickListener {
        void onFilterSelected(BaseEffect effect);
    }
}
