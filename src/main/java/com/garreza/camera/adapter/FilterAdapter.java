/*
 * Variant of FilterBaseAdapter that inflates the same item_filter layout but wraps it in
 * DarkFilterViewHolder, and keeps its selection in Util.editFilterIndex instead of
 * Util.filterIndex, so the two lists remember separate filters.
 */
package com.garreza.camera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garreza.camera.R;
import com.garreza.camera.adapter.holder.DarkFilterViewHolder;
import com.garreza.camera.adapter.holder.FilterViewHolder;
import com.evrelia.camera.entity.BaseEffect;

import java.util.ArrayList;

import vip.frendy.camerame.util.Util;

public class FilterAdapter extends FilterBaseAdapter {

    public FilterAdapter(Context context, ArrayList<BaseEffect> effects) {
        super(context, effects);
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_filter, parent, false);
        return new DarkFilterViewHolder(view);
    }

    /**
     * Called from the base class field initializer during construction; it reads only a static
     * field, so it works before this subclass's own fields are set.
     */
    @Override
    protected int getFilterIndex() {
        return Util.editFilterIndex;
    }

    @Override
    protected void setFilterIndex(int index) {
        Util.editFilterIndex = index;
    }
}
