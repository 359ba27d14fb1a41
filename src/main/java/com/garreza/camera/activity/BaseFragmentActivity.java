/*
 * Hosts fragments in one container view and tracks two of them: rootFragment, the page that back
 * navigation returns to, and currentFragment, the page last shown. showFragment and
 * replaceFragment swap the container's contents without a back-stack entry. switchFragment hides
 * the current page, then either adds the new one with a back-stack entry or shows it again if it
 * is already added. onBackPressed pops that stack and resets currentFragment to the root, and
 * permission results go to the current page.
 */
package com.garreza.camera.activity;

import android.os.Bundle;

import com.garreza.camera.fragment.BaseFragment;

/**
 * CameraActivity的基类. 用于Fragment的替换
 */

public abstract class BaseFragmentActivity<T> extends BaseActivity {

    protected BaseFragment rootFragment;
    protected BaseFragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void showFragment(int container, BaseFragment fragment, boolean isRootFragment) {
        replaceFragment(container, fragment);
        if (isRootFragment) {
            rootFragment = fragment;
        }
    }

    /**
     * Commits without a back-stack entry, so popBackStack can never bring back the fragment being
     * replaced.
     */
    protected void replaceFragment(int container, BaseFragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(container, fragment).commit();
        this.currentFragment = fragment;
    }

    protected void switchFragment(int container, BaseFragment fragment) {
        if (fragment != currentFragment) {
            // A fragment not yet added is placed with a back-stack entry so onBackPressed can pop
            // it; an added one is only shown again. commitAllowingStateLoss lets the switch go
            // ahead even after state has been saved.
            if (!fragment.isAdded()) {
                getSupportFragmentManager().beginTransaction().hide(currentFragment).
                        replace(container, fragment)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            } else {
                getSupportFragmentManager().beginTransaction().hide(currentFragment).show(fragment)
                        .commitAllowingStateLoss();
            }
            this.currentFragment = fragment;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        // super is not called, so only the current fragment receives the result.
        if (currentFragment != null) {
            currentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {

        // With no root set, or with the root already current, the press falls through to
        // BaseActivity's rating and exit handling.
        if (rootFragment == null || currentFragment == rootFragment) {
            super.onBackPressed();
        } else {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0 && !getSupportFragmentManager().isStateSaved()) {
                getSupportFragmentManager().popBackStack();
            }

            // popBackStack runs asynchronously, so the count read here can still include the entry
            // just popped. With one entry before the press, the count reads 1 and the root becomes
            // current again.
            if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
                currentFragment.setUserVisibleHint(false);
                currentFragment = rootFragment;
                currentFragment.setUserVisibleHint(true);
            }
        }
    }

}
