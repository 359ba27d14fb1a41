/*
 * Pages a fixed list of prebuilt views with parallel titles: instantiateItem adds the view at a
 * position to the container and returns that same view as the page key, isViewFromObject matches
 * by identity, and destroyItem removes it.
 */
package com.garreza.camera.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class BeautyPagerAdapter extends PagerAdapter {
    private List<View> views;
    private List<CharSequence> titles;

    public BeautyPagerAdapter(List<View> views, List<CharSequence> titles) {
        this.views = views;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return null != views && views.size() > 0 ? views.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must have an entry for every position that views has.
        return titles.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and re-create every page on notifyDataSetChanged, so
        // edits to the shared views list show up.
        return POSITION_NONE;
    }
}
