/*
 * A review's ids and comment are nullable, while star defaults to 0.
 */
package com.miretor.wingdriver.data

class Review {
    var id: Long? = null
    var orderId: Long? = null
    var star: Int = 0
    var comment: String? = null
}
