/*
 * Backs the profile screen with three Rx calls: loading the account, looking up image URLs and
 * changing the password. Each call posts its result to an event stream and sends failures to the
 * base class handler, and only the password change shows a progress indicator.
 */
package com.miretor.wingdriver.ui.user_profile.vm

import com.miretor.wingdriver.data.Driver
import com.miretor.wingdriver.data.client.RxUserService
import com.miretor.wingdriver.ui.base.mvvm.BaseViewModel
import com.miretor.wingdriver.utility.EventLiveData
import com.shipox.driver.R

class UserProfileViewModel(private val rxUserService: RxUserService) : BaseViewModel() {

    private fun onError(throwable: Throwable) = handleError(throwable)

    val driverData = EventLiveData<Driver>()
    val isChangePassword = EventLiveData<Pair<Boolean, String>>()
    val imageLoadEvent = EventLiveData<Pair<Int, String>>()

    /**
     * The posted pair holds the service's Boolean result together with the new password that was
     * submitted, so the observer gets both at once.
     */
    fun changePassword(currentPassword: String, newPassword: String) {
        rxUserService.changePassword(currentPassword, newPassword)
            .doOnSubscribe { showProgress(R.string.loading) }
            .doFinally { hideProgress() }
            .subscribe(
                { isChangePassword.postValue(Pair(it, newPassword)) },
                { onError(it) }
            )
    }

    fun loadDriver() {
        rxUserService.getAccounts()
            .subscribe(
                { driverData.postValue(it) },
                { onError(it) }
            )
    }

    /**
     * viewId is passed back untouched so the observer can match the URL to the view that asked for
     * it.
     */
    fun loadImage(imageId: Long, viewId: Int) {
        rxUserService.getImageUrlRx(imageId)
            .subscribe(
                { imageLoadEvent.postValue(Pair(viewId, it)) },
                { onError(it) }
            )
    }

}
