/*
 * Adds a fixed gap above the first item of a RecyclerView list and leaves every other item's
 * offsets as they are passed in.
 */
package com.garreza.camera.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LinearSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int topSpacing;

    public LinearSpacingItemDecoration(int topSpacing) {
        this.topSpacing = topSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = topSpacing;
        }
    }
}
