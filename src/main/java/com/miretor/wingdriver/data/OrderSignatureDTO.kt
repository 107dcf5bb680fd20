/*
 * Groups an order's signature and photo data with their ids, plus a name, type and phone, all
 * nullable.
 */
package com.miretor.wingdriver.data

import java.io.Serializable

class OrderSignatureDTO : Serializable {
    var orderId: Long? = null
    var photoId: Long? = null
    var signatureId: Long? = null
    var name: String? = null
    var type: String? = null
    var signature: String? = null
    var photo: String? = null
    var phone: String? = null
}
