/*
 * Open class holding a nullable response status, code and message.
 */
package com.miretor.wingdriver.data

open class ResponseItem {
    var status: ApiResponse.Status? = null
    var code: String? = null
    var message: String? = null
}
