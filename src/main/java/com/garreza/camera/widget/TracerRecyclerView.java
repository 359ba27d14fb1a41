/*
 * Tracks which adapter positions have been shown while the list scrolls. On each scroll it reads
 * the first completely visible and last visible positions from a Grid or Linear layout manager. It
 * keeps the highest last position seen and reports each change of the first completely visible
 * position to ITracerListener. It also adds every position in that range to a duplicate-free list
 * that getRecordVisibleItem copies out. When the view detaches, the listener receives the highest
 * position plus one and is then dropped.
 */
package com.garreza.camera.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.util.ArrayList;

/**
 * 描述：记录滚动中出现过的item位置并回调监听的RecyclerView
 */
public class TracerRecyclerView extends RecyclerView {
    private int mLastVisibleItemPosition = 0;
    /**
     * Starts at -1 so the first real position seen always differs and is reported.
     */
    private int mLastFirstCompletelyVisibleItem = -1;
    /**
     * Kept so onScrolled can query positions; it is set through setLayoutManager.
     */
    private LayoutManager mLayoutManager;
    /**
     * Holds positions in first-seen order; each is added at most once.
     */
    private ArrayList<Integer> mVisibleItemList = new ArrayList<>();
    private ITracerListener mTracerListener;//上报接口监听

    public TracerRecyclerView(Context context) {
        super(context);
        this.addOnScrollListener(mOnScrollListener);
    }

    public TracerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.addOnScrollListener(mOnScrollListener);
    }

    public TracerRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.addOnScrollListener(mOnScrollListener);
    }

    @Override
    public void setLayoutManager(LayoutManager
                                         layoutManager) {
        super.setLayoutManager(layoutManager);
        mLayoutManager = layoutManager;
    }

    protected OnScrollListener mOnScrollListener = new OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView
                                                 recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (mLayoutManager != null) {
                int lastVisibleItemPosition = 0;//最大的可见性Item脚标
                int firstCompletelyVisibleItemPosition = 0;//第一个完全可见的item脚标
                // Any other layout manager leaves both positions at 0, so position 0 is what gets
                // reported and recorded.
                if (mLayoutManager instanceof GridLayoutManager) {
                    lastVisibleItemPosition = ((GridLayoutManager)
                            mLayoutManager).findLastVisibleItemPosition();
                    firstCompletelyVisibleItemPosition = ((GridLayoutManager)
                            mLayoutManager).findFirstCompletelyVisibleItemPosition();
                } else if (mLayoutManager instanceof LinearLayoutManager) {
                    lastVisibleItemPosition = ((LinearLayoutManager)
                            mLayoutManager).findLastVisibleItemPosition();
                    firstCompletelyVisibleItemPosition = ((LinearLayoutManager)
                            mLayoutManager).findFirstCompletelyVisibleItemPosition();
                }
                // This value only grows, so scrolling back up never lowers the count reported on
                // detach.
                if (mLastVisibleItemPosition < lastVisibleItemPosition) {
                    mLastVisibleItemPosition = lastVisibleItemPosition;
                }
                // No completely visible item gives NO_POSITION (-1), which is neither reported
                // nor recorded.
                if (firstCompletelyVisibleItemPosition == NO_POSITION) {
                    return;
                }
                if (mTracerListener != null) {
                    if (mLastFirstCompletelyVisibleItem != firstCompletelyVisibleItemPosition) {
                        mTracerListener.onRecyclerViewTracerScrolled(firstCompletelyVisibleItemPosition);
                        mLastFirstCompletelyVisibleItem = firstCompletelyVisibleItemPosition;
                    }
                }
                if (mVisibleItemList != null) {
                    // The range runs from the first completely visible item to the last partly
                    // visible one, e.g. first 3 and last 6 add 3, 4, 5 and 6 if they are missing.
                    for (int i = firstCompletelyVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                        if (!mVisibleItemList.contains(i)) {
                            mVisibleItemList.add(Integer.valueOf(i));
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reattaching resets both trackers but keeps the recorded list, which only
        // getRecordVisibleItem(true) clears.
        mLastVisibleItemPosition = 0;
        mLastFirstCompletelyVisibleItem = -1;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mTracerListener != null) {
            // Reported as a count: a highest position of 9 gives 10. Because the listener is
            // cleared, a view that is reattached later reports nothing until setTracerListener is
            // called again.
            mTracerListener.onRecyclerViewTracerResult(mLastVisibleItemPosition + 1);
            mTracerListener = null;
        }
    }

    /**
     * Returns a copy, so the caller can keep it while cleanData empties the internal list for the
     * next round of recording.
     */
    public ArrayList<Integer> getRecordVisibleItem(boolean cleanData) {
        ArrayList<Integer> visibleItems = new ArrayList<>();
        visibleItems.addAll(mVisibleItemList);
        if (cleanData) {
            mVisibleItemList.clear();
        }
        return visibleItems;
    }

    public void setTracerListener(ITracerListener tracer) {
        this.mTracerListener = tracer;
    }

    public interface ITracerListener {
        void onRecyclerViewTracerResult(int count);

        void onRecyclerViewTracerScrolled(int currentPosition);
    }
}
