package com.miretor.wingdriver.utility

/**
 * Amount formatting lives in AppUtils (formatAmount); this is the name some callers use for it.
 */
typealias AmountFormatter = AppUtils
