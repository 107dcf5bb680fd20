package com.miretor.wingdriver.utility

import androidx.lifecycle.MutableLiveData

/**
 * LiveData for results that view models hand to their screens. sendEvent and postEvent post the
 * value to the main thread, so they may be called from any thread.
 */
class EventLiveData<T> : MutableLiveData<T>() {

    fun sendEvent(value: T) {
        postValue(value)
    }

    fun postEvent(value: T) {
        postValue(value)
    }
}
