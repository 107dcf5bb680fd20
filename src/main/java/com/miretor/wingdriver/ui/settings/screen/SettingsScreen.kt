/*
 * Declares an empty view model type that extends BaseViewModel and adds no members of its own.
 */
package com.miretor.wingdriver.ui.settings.screen

import com.miretor.wingdriver.ui.base.mvvm.BaseViewModel

class SettingsScreen : BaseViewModel()
