package com.miretor.wingdriver.data

/**
 * EventBus event: the job list reloads.
 */
class JobRefresh
