/*
 * Shared base for screen view models. It keeps a bag of Rx subscriptions and two one-shot event
 * streams that screens observe, one for errors and one for progress dialog state. Subclasses pass
 * failures to handleError, which turns each one into an error event value.
 */
package com.miretor.wingdriver.ui.base.mvvm

import androidx.lifecycle.ViewModel
import com.miretor.wingdriver.data.client.RequestException
import com.miretor.wingdriver.utility.EventLiveData
import com.shipox.driver.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.io.InterruptedIOException

abstract class BaseViewModel : ViewModel() {

    protected val disposables: CompositeDisposable = CompositeDisposable()

    val errorMessage = EventLiveData<Any>()

    /**
     * Holds a visible flag and a message string resource; hiding posts -1 because the hide path
     * never reads the resource.
     */
    val progressDialog = EventLiveData<Pair<Boolean, Int>>()

    fun hideProgress() {
        progressDialog.postValue(Pair(false, -1))
    }

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    fun clearDisposables() {
        this.disposables.clear()
    }

    /**
     * A 401 posts null, other request errors post their message text, InterruptedIOException posts
     * nothing, and any other failure posts the generic error resource.
     */
    protected fun handleError(throwable: Throwable) {
        throwable.printStackTrace()
        if (throwable is RequestException) {
            if (throwable.status == 401) {
                errorMessage.postValue(null)
            } else {
                errorMessage.postValue(throwable.message!!)
            }
        } else if (throwable !is InterruptedIOException ) {
            errorMessage.postValue(R.string.error)
        }
    }

    fun showProgress(messageRes: Int) {
        progressDialog.postValue(Pair(true, messageRes))
    }

}
