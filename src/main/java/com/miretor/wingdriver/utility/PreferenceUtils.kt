package com.miretor.wingdriver.utility

/**
 * The preference store is AppPreferences; this is the name some callers use for it.
 */
typealias PreferenceUtils = AppPreferences
