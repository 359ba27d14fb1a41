// Stand-in for the tab strip library's tab listener (vip.frendy.tablayout).
package vip.frendy.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
