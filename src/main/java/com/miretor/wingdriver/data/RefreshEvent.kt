package com.miretor.wingdriver.data

/**
 * EventBus event: the stored orders changed, so lists reload.
 */
class RefreshEvent
