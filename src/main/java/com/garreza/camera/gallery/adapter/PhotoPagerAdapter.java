/*
 * Supplies one full-screen PhotoFragment per photo to a ViewPager, handing each the photo's file
 * path and the shared tap listener.
 */
package com.garreza.camera.gallery.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.garreza.camera.gallery.callback.PhotoTapListener;
import com.garreza.camera.gallery.fragment.PhotoFragment;
import com.garreza.camera.gallery.model.Photo;

import java.util.List;

public class PhotoPagerAdapter extends FragmentPagerAdapter {
    private final List<Photo> photos;
    private PhotoTapListener tapListener;

    public PhotoPagerAdapter(FragmentManager fm, List<Photo> photos, PhotoTapListener listener) {
        super(fm);
        this.photos = photos;
        this.tapListener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        return PhotoFragment.newInstance(photos.get(position).getPath(), tapListener);
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    /**
     * FragmentPagerAdapter tags each fragment with this id, so a page is tied to its photo's hash
     * code instead of its slot index.
     */
    @Override
    public long getItemId(int position) {
        return photos.get(position).hashCode();
    }

    /**
     * POSITION_NONE makes the pager re-create every page on notifyDataSetChanged.
     */
    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }
}
