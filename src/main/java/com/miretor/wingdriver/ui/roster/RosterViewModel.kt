/*
 * Adds nothing to BaseViewModel; RosterNewFragment obtains it through ViewModelProviders.
 */
package com.miretor.wingdriver.ui.roster

import com.miretor.wingdriver.ui.base.mvvm.BaseViewModel

class RosterViewModel : BaseViewModel() {
}
