/*
 * Takes an order and a template, logs a debug line tagged WHATSAPP_MESSAGE, and returns a nullable
 * string.
 */
package com.miretor.wingdriver.utility

import com.miretor.wingdriver.db.model.OrderItem
import timber.log.Timber

object WhatsAppMessageBuilder {
    fun buildMessage(orderItem: OrderItem, template: String): String? {
        val messagePattern: String? = null

        Timber.d("WHATSAPP_MESSAGE: $messagePattern")

        return null
    }
}
