package com.miretor.wingdriver.ui

import android.os.Bundle
import android.view.View
import com.miretor.wingdriver.utility.ViewFinder

abstract class ViewCacheFragment : BaseInjectFragment() {

    /**
     * Returns whether the activity is available or not
     *
     * @return `true` if the fragment is attached to an activity, `false` otherwise
     */
    protected fun hasActivity(): Boolean {
        // The activity is null before attach and after detach, so callers check this before using
        // it.
        return activity != null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewFinder(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
