/*
 * Adapts an ExitProgressFragment.Factory to the ExitMaterial.ExitFragmentProvider interface:
 * create wraps the given factory in a new provider, and each getExitFragment call returns whatever
 * the factory's newInstance gives.
 */
package com.garreza.camera.activity;

import android.support.v4.app.Fragment;

import com.garreza.camera.fragment.ExitProgressFragment;
import com.daltedex.business.func.material.exit.ExitMaterial;

final class ExitFragmentProviderImpl implements ExitMaterial.ExitFragmentProvider {
    private final ExitProgressFragment.Factory exitFragmentFactory;

    private ExitFragmentProviderImpl(ExitProgressFragment.Factory exitFragmentFactory) {
        this.exitFragmentFactory = exitFragmentFactory;
    }

    static ExitMaterial.ExitFragmentProvider create(ExitProgressFragment.Factory factory) {
        return new ExitFragmentProviderImpl(factory);
    }

    @Override public Fragment getExitFragment() {
        return exitFragmentFactory.newInstance();
    }
}
