/*
 * Gives every item the same gap on all four sides, so two neighbouring items sit 2 × space apart:
 * a space of 8 leaves 16 between items and 8 at the edges.
 */
package com.garreza.camera.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    int mSpace;

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView
            parent, RecyclerView.State state) {
        super.getItemOffsets(rect, view, parent, state);
        rect.left = mSpace;
        rect.right = mSpace;
        rect.bottom = mSpace;
        rect.top = mSpace;
    }

    public SpaceItemDecoration(int space) {
        this.mSpace = space;
    }
}
