package com.miretor.wingdriver.data

/**
 * EventBus event: an order changed on the server (push or sync), so screens refresh it.
 */
class OrderUpdateNotification
