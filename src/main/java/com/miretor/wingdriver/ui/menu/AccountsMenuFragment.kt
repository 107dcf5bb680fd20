/*
 * Accounts menu fragment that inflates accounts_menu_layout and uses a plain request presenter.
 * When its view is ready, it runs setupNavigation.
 */
package com.miretor.wingdriver.ui.menu

import android.os.Bundle
import android.view.View
import com.miretor.wingdriver.ui.base.BaseMvpFragment
import com.miretor.wingdriver.ui.base.presenter.common.RequestPresenter
import com.miretor.wingdriver.ui.main.MainView
import com.shipox.driver.R

class AccountsMenuFragment
    : BaseMvpFragment<MainView, RequestPresenter<MainView>>() {

    override fun onViewReady(view: View, savedInstanceState: Bundle?) {
        setupNavigation()
    }


    override fun createPresenter(): RequestPresenter<MainView> = RequestPresenter()

    override fun getLayoutResId(): Int
        = R.layout.accounts_menu_layout

    private fun setupNavigation() {
    }
}
