/*
 * Groups an order's id, status, signature and per-job statuses for a single update.
 */
package com.miretor.wingdriver.data

class JobUpdateDTO {
    var id: Long? = null
    var status: OrderStatus? = null
    var signatureDTO: OrderSignatureDTO? = null
    var jobStatuses:List<OrderJobStatusDTO>?=null
}
