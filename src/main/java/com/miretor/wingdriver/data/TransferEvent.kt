package com.miretor.wingdriver.data

/**
 * EventBus event after a transfer: id is the number of orders, name the other driver's name.
 */
class TransferEvent {
    var id: Int = 0
    var name: String? = null
    var result: Boolean? = null
}
