/*
 * Declares the callback the profile pages use to request a password update.
 */
package com.miretor.wingdriver.ui.user_profile.pager

interface ProfileListener {
    fun onUpdatePassword()
}
