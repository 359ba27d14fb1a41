// Stand-in for the tab strip library's SlidingTabLayout (vip.frendy.tablayout): a horizontal strip of a
// ViewPager's page titles that selects pages and follows the pager.
package vip.frendy.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import vip.frendy.tablayout.listener.OnTabSelectListener;

/**
 * Builds one TextView tab per page title and keeps the selected tab bold, white and scrolled into
 * view; unlike the library's strip, this stub draws no selection indicator, reads no styling
 * attributes from XML, and uses fixed colours and a fixed 12dp padding.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    // Readable on the dark panels: white for the selected tab, translucent white for the others.
    private static final int TEXT_SELECT_COLOR = Color.WHITE;
    private static final int TEXT_UNSELECT_COLOR = 0xAAFFFFFF;
    private final LinearLayout mTabsContainer;
    private ViewPager mViewPager;
    private OnTabSelectListener mListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        addView(mTabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabSelection(position);
            }
        });
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewPager.getCurrentItem() != position) {
                        mViewPager.setCurrentItem(position);
                        if (mListener != null) mListener.onTabSelect(position);
                    } else if (mListener != null) {
                        mListener.onTabReselect(position);
                    }
                }
            });
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        updateTabSelection(viewPager.getCurrentItem());
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    public void setCurrentTab(int currentTab) {
        mViewPager.setCurrentItem(currentTab);
    }

    private void updateTabSelection(int position) {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
            tab.setTextColor(i == position ? TEXT_SELECT_COLOR : TEXT_UNSELECT_COLOR);
        }
        View current = mTabsContainer.getChildAt(position);
        if (current != null) {
            smoothScrollTo(current.getLeft(), 0);
        }
    }
}
