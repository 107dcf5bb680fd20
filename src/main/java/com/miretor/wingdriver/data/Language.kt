/*
 * Maps stored language strings to enum values.
 */
package com.miretor.wingdriver.data

import android.text.TextUtils

enum class Language(val value: String) {
    ENGLISH("english"), ARABIC("arabic");
    companion object {
        /**
         * The match is exact and case-sensitive, so "English", an empty value or an unknown value
         * all fall back to ENGLISH.
         */
        operator fun get(value: String): Language {
            if (TextUtils.isEmpty(value)) return ENGLISH
            for (language in values()) {
                if (value == language.value) {
                    return language
                }
            }
            return ENGLISH
        }
    }
}
