/*
 * Loads the grouped transfer orders and hands selected orders to another driver, both through
 * RxUserService. Each call shows a loading progress while its request runs and hides it however
 * the request ends. Results go to an EventLiveData and failures go to handleError.
 */
package com.miretor.wingdriver.ui.transfer.vm

import com.miretor.wingdriver.data.TransferGroupResponse
import com.miretor.wingdriver.data.client.RxUserService
import com.miretor.wingdriver.ui.base.mvvm.BaseViewModel
import com.miretor.wingdriver.utility.EventLiveData
import com.shipox.driver.R
import io.reactivex.disposables.Disposable

class TransferOrdersFragmentViewModel(
    private val rxUserService: RxUserService
) : BaseViewModel() {

    val groupItemsEvent = EventLiveData<TransferGroupResponse>()
    val transferEvent = EventLiveData<Boolean>()

    private var orderGroupDisposable: Disposable? = null
    private var transferOrderDisposable: Disposable? = null

    fun loadTransferOrderGroup(refreshToken: Boolean) {
        // refreshToken is passed unchanged to getTransferOrdersGroup, and each response is sent on
        // groupItemsEvent as it arrives.
        orderGroupDisposable = rxUserService.getTransferOrdersGroup(refreshToken)
            .doOnSubscribe { showProgress(R.string.loading) }
            .doFinally { hideProgress() }
            .subscribe(
                { groupItemsEvent.sendEvent(it) }, this::handleError
            )
        disposables.add(orderGroupDisposable!!)
    }

    fun transferToDriver(userId: Long, ids: LongArray) {
        // Disposing the earlier transfer cancels it, so only the newest request can fire
        // transferEvent, which is only ever sent true.
        transferOrderDisposable?.dispose()
        transferOrderDisposable = rxUserService.transferOrderToDriver(userId, ids.asList())
            .doOnSubscribe { showProgress(R.string.loading) }
            .doFinally {
                hideProgress()
            }
            .subscribe({ transferEvent.sendEvent(true) }, this::handleError)
        disposables.add(transferOrderDisposable!!)
    }

}
