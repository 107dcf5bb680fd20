package com.miretor.wingdriver.ui.delivery.dto

/**
 * Which screen SimpleFragmentActivity hosts; it travels as the Serializable "extra".
 */
enum class ViewContentType {
    ABOUT, SETTINGS, ROSTER
}
