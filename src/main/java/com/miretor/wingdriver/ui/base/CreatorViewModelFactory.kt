/*
 * Builds every requested ViewModel by calling the supplied creator lambda and casting its result,
 * whatever class was requested.
 */
package com.miretor.wingdriver.ui.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class CreatorViewModelFactory<T> (private val creator: () -> T): ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <VM : ViewModel> create(modelClass: Class<VM>): VM {
        return creator() as VM
    }

}
