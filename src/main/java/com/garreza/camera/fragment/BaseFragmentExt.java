/*
 * Adds child-fragment navigation to the base fragment, tracking the visible child in
 * currentFragment. showFragment replaces the container's content outright, while switchFragment
 * hides the current child and then either replaces the content in a new back-stack entry or shows
 * a child that is already added. switchFragment relies on currentFragment already naming the shown
 * child.
 */
package com.garreza.camera.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

public abstract class BaseFragmentExt extends BaseFragment {

    protected BaseFragment currentFragment;

    protected void showFragment(int containerId, BaseFragment fragment) {
        FragmentTransaction trx = getChildFragmentManager().beginTransaction();
        trx.replace(containerId, fragment);
        // commit only schedules the transaction, but currentFragment is updated at once.
        trx.commit();
        currentFragment = fragment;
    }

    protected void switchFragment(int containerId, BaseFragment fragment) {
        // 如果是同一个Fragment
        if (fragment == currentFragment) {
            // Switching to the child already current does nothing.
            return;
        }
        // 如果目标Fragment还未被Add
        if (!fragment.isAdded()) {
            FragmentTransaction trx = getChildFragmentManager().beginTransaction();
            trx.hide(currentFragment);
            trx.replace(containerId, fragment);
            trx.addToBackStack(null);
            // commitAllowingStateLoss lets the switch proceed even after state has been saved, at
            // the cost of it not being restored.
            trx.commitAllowingStateLoss();
        } else {
            FragmentTransaction trx = getChildFragmentManager().beginTransaction();
            trx.hide(currentFragment);
            trx.show(fragment);
            trx.commitAllowingStateLoss();
        }
        currentFragment = fragment;
    }

    /**
     * Empty hook for subclasses to receive data tagged with a fragment id.
     */
    protected void onChildArguments(int fragmentId, Bundle data) {

    }

}
