/*
 * Shows a still image through a GPU filter for editing. A filter is picked by name as a lookup
 * filter or a plain pass-through filter. Beauty levels are written into the shared Util
 * CURRENT_EDIT_ fields, and each setter then asks for a re-render. Filter paths are built from the
 * download directory that MeManager prepares, so MeManager.init must have run first.
 */
package vip.frendy.camerame;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import java.io.File;
import java.util.ArrayList;

import vip.frendy.camerame.util.Util;
import vip.frendy.fliter.base.GPUImageFilter;
import vip.frendy.fliter.gpufilters.GPUImageLookupFilter;
import vip.frendy.fliter.widget.GPUImageView;

public class MeImageView extends GPUImageView {

    public static final int TYPE_FILTER = 0;
    public static final int TYPE_BEAUTY = 1;

    public MeImageView(Context context) {
        super(context);
    }

    public MeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setType(int type) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setRenderEnable(boolean enable) {
    }

    public void setImageBitmap(Bitmap bitmap) {
        setImage(bitmap);
    }

    private void setImageBitmap(File file) {
        setImage(file);
    }

    public Bitmap getBitmap() {
        // Returns the image as processed by the filter currently set on the GPUImage behind this
        // view.
        return getGPUImage().getBitmapWithFilterApplied();
    }


    public void setFilter(String filterName) {

        // A null or empty name clears Util.editFilterPath and falls back to a pass-through
        // GPUImageFilter.
        if (filterName != null && !filterName.equals("")) {
            // The name is appended with no separator, so it must bring its own leading slash:
            // "/x/filter" plus "a.png" gives "/x/filtera.png".
            Util.editFilterPath = MeManager.getInstance().getFilterDownloadPath() + filterName;
            setFilter(new GPUImageLookupFilter(Util.editFilterPath));
        } else {
            Util.editFilterPath = "";
            setFilter(new GPUImageFilter());
        }

        requestRender();
    }

    public void setSmoothLevel(int level) {
        // The level is stored in a shared static field rather than on this view, so anything
        // reading Util sees it too.
        Util.CURRENT_EDIT_BEAUTIFY_DENOISE = level;
        requestRender();
    }

    public void setEnlargeLevel(int level) {
        Util.CURRENT_EDIT_BEAUTIFY_ENLARGE_EYE = level;
        requestRender();
    }

    public void setShapeLevel(int level) {
        Util.CURRENT_EDIT_BEAUTIFY_SHRINK_FACE = level;
        requestRender();
    }

    public void setWhitenLevel(int level) {
        Util.CURRENT_EDIT_BEAUTIFY_BRIGHTNESS = level;
        requestRender();
    }

    public void setRuddyLevel(int level) {
        Util.CURRENT_EDIT_BEAUTIFY_ADD_PINK = level;
        requestRender();
    }

    public void resetAllBeautyLevel(ArrayList<Integer> levels) {
       // Positions map in order: 0 denoise, 1 eye enlarge, 2 face shrink, 3 brightness, 4 pink.
       // Entries after index 4 are ignored, and a shorter list leaves the later fields unchanged.
       // Unlike the single setters, this requests no render.
       for (int i=0; i<levels.size(); i++) {
           if (i == 0) Util.CURRENT_EDIT_BEAUTIFY_DENOISE = levels.get(i);
           if (i == 1) Util.CURRENT_EDIT_BEAUTIFY_ENLARGE_EYE = levels.get(i);
           if (i == 2) Util.CURRENT_EDIT_BEAUTIFY_SHRINK_FACE = levels.get(i);
           if (i == 3) Util.CURRENT_EDIT_BEAUTIFY_BRIGHTNESS = levels.get(i);
           if (i == 4) Util.CURRENT_EDIT_BEAUTIFY_ADD_PINK = levels.get(i);
       }
    }
}
