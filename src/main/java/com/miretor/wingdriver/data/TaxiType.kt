package com.miretor.wingdriver.data

/**
 * Services a driver offers. Driver reads them by substring match on these names.
 */
enum class TaxiType {
    DRIVER_ONLY,
    LOGISTICS,
    TAXI
}
