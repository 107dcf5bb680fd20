/*
 * Lists the three payment methods that a proof-of-payment request can carry.
 */
package com.miretor.wingdriver.data.request

enum class PaymentType {
    CASH,
    POS,
    CREDIT_CARD
}
