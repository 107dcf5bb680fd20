package com.miretor.wingdriver.ui.transfer.vm

import com.miretor.wingdriver.data.TransferGroupResponse
import com.miretor.wingdriver.data.client.RxUserService
import com.miretor.wingdriver.ui.base.mvvm.BaseViewModel
import com.miretor.wingdriver.utility.EventLiveData
import com.shipox.driver.R
import io.reactivex.disposables.Disposable

/**
 * Loads the grouped transfer orders and hands the chosen orders to another driver. Results are
 * reported through the two events below.
 */
class TransferOrdersFragmentViewModel(
    private val rxUserService: RxUserService
) : BaseViewModel() {

    val groupItemsEvent = EventLiveData<TransferGroupResponse>()
    val transferEvent = EventLiveData<Boolean>()

    private var orderGroupDisposable: Disposable? = null
    private var transferOrderDisposable: Disposable? = null

    fun getTransferOrderGroup(refreshToken: Boolean) {
        orderGroupDisposable = rxUserService.getTransferOrdersGroup(refreshToken)
            .g { showProgress(R.string.loading) }
            .f { hideProgress() }
            .n(
                { groupItemsEvent.sendEvent(it) }, this::onError
            )
        disposables.b(orderGroupDisposable!!)
    }

    /**
     * A repeat call disposes the previous transfer first, so only the newest request can post
     * transferEvent.
     */
    fun transferOrderToDriver(userId: Long, ids: LongArray) {
        transferOrderDisposable?.dispose()
        transferOrderDisposable = rxUserService.transferOrderToDriver(userId, kotlin.collections.c.b(ids))
            .g { showProgress(R.string.loading) }
            .f {
                hideProgress()
            }
            .n({ transferEvent.sendEvent(true) }, this::onError)
        disposables.b(transferOrderDisposable!!)
    }

}
