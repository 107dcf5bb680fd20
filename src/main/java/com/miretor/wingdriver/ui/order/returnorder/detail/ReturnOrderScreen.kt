/*
 * Declares an empty view model that extends BaseViewModel and adds no members of its own.
 */
package com.miretor.wingdriver.ui.order.returnorder.detail

import com.miretor.wingdriver.ui.base.mvvm.BaseViewModel

class ReturnOrderScreen : BaseViewModel() {
}
