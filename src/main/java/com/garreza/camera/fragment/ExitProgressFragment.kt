/*
 * Fragment that only inflates the R.layout.activity_adexit layout and holds no logic of its own.
 * Instances are created through the Factory companion's newInstance.
 */
package com.garreza.camera.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garreza.camera.R

class ExitProgressFragment : Fragment() {

    companion object Factory {
        fun newInstance() = ExitProgressFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_adexit, container, false)
    }

    /**
     * Only calls the superclass and adds no cleanup of its own.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
