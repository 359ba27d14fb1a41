// Stand-in for the business SDK's exit slot (com.daltedex.business.func.material.exit.ExitMaterial): it keeps
// the exit-fragment provider the app sets and hands out that provider's fragment.
package com.daltedex.business.func.material.exit;

import android.support.v4.app.Fragment;

public class ExitMaterial {

    public interface ExitFragmentProvider {
        Fragment getExitFragment();
    }

    private ExitFragmentProvider provider;

    public void setExitFragmentProvider(ExitFragmentProvider provider) {
        this.provider = provider;
    }

    /** Returns null while no provider is set. */
    public Fragment getExitFragment() {
        return provider == null ? null : provider.getExitFragment();
    }
}
