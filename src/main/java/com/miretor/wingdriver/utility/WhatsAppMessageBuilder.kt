package com.miretor.wingdriver.utility

import com.miretor.wingdriver.db.model.OrderItem
import h.a.a

object WhatsAppMessageBuilder {
    fun buildMessage(orderItem: OrderItem, template: String): String? {
        val messagePattern: String? = null

        a.a("WHATSAPP_MESSAGE: $messagePattern")

        return null
    }
}
