/*
 * Carries one order's id, number, status and scan flag, all starting null.
 */
package com.miretor.wingdriver.data

import java.io.Serializable

class OrderJobStatusDTO : Serializable {
    var orderId: Long? = null
    var status: OrderStatus? = null
    var orderNumber: String? = null
    var isScanned: Boolean? = null
}
