package com.miretor.wingdriver.ui.transfer.vm

import com.miretor.wingdriver.data.ListWrapper
import com.miretor.wingdriver.data.client.RxUserService
import com.miretor.wingdriver.db.model.OrderItem
import com.miretor.wingdriver.ui.base.mvvm.BaseViewModel
import com.miretor.wingdriver.utility.EventLiveData
import com.shipox.driver.R
import io.reactivex.disposables.Disposable

/**
 * Runs the actions on one transfer request. Success posts on the matching event below, with the
 * item list or true, and any failure goes to onError instead.
 */
class TransferOrderDetailFragmentViewModel(
        private val rxUserService: RxUserService
) : BaseViewModel() {

    val itemListEvent = EventLiveData<ListWrapper<OrderItem>>()
    val transferEvent = EventLiveData<Boolean>()
    val cancelAllTransferEvent = EventLiveData<Boolean>()
    val rejectAllTransferEvent = EventLiveData<Boolean>()
    val cancelTransferEvent = EventLiveData<Boolean>()
    val addTransferOrderItemEvent = EventLiveData<Boolean>()
    val acceptTransferEvent = EventLiveData<Boolean>()

    /**
     * Each action keeps its own subscription, so a new call drops only the earlier call of that
     * same action. For example, a cancel never stops an accept that is still running.
     */
    private var orderItemDiposable: Disposable? = null
    private var transferOrderDisposable: Disposable? = null
    private var cancelAllTransferDisposable: Disposable? = null//End transfer request with all orders
    private var rejectAllTransferDisposable: Disposable? = null//Decline transfer request with all orders
    private var cancelTransferDisposable: Disposable? = null//End transfer of Order
    private var addTransferOrderItemDisposable: Disposable? = null
    private var acceptTransferDisposable: Disposable? = null//accept all transfer order

    fun getTransferOrderItems(id: Long) {
        // Disposing first means a quick reload drops the older response. It can then no longer
        // post a stale list after the newer one.
        orderItemDiposable?.dispose()
        orderItemDiposable = rxUserService.getTransferOrderItems(id)
                .g { showProgress(R.string.loading) }
                .f { hideProgress() }
                .n({ t: ListWrapper<OrderItem> -> itemListEvent.sendEvent(t) }, this::onError)
        disposables.b(orderItemDiposable!!)
    }

    fun cancelOrder(id: Long, userId: Long, itemId: Long) {
        cancelTransferDisposable?.dispose()
        // The single itemId is wrapped in a one-element array before it is passed on.
        cancelTransferDisposable = rxUserService.removeOrderItems(id, userId, kotlin.collections.i.k(arrayOf(itemId)))
                .g { showProgress(R.string.loading) }
                .f { hideProgress() }
                .n({ cancelTransferEvent.sendEvent(true) }, this::onError)
        disposables.b(cancelTransferDisposable!!)
    }

    fun cancelAllOrders(id: Long, userId: Long, ids: LongArray) {
        cancelAllTransferDisposable?.dispose()
        cancelAllTransferDisposable = rxUserService.cancelOrders(id, userId, kotlin.collections.c.B(ids))
                .g { showProgress(R.string.loading) }
                .f { hideProgress() }
                .n({ cancelAllTransferEvent.sendEvent(true) }, this::onError)
        disposables.b(cancelAllTransferDisposable!!)
    }

    fun rejectAllOrders(id: Long, userId: Long, ids: LongArray) {
        rejectAllTransferDisposable?.dispose()
        rejectAllTransferDisposable = rxUserService.rejectOrders(id, userId, kotlin.collections.c.B(ids))
                .g { showProgress(R.string.loading) }
                .f { hideProgress() }
                .n({ rejectAllTransferEvent.sendEvent(true) }, this::onError)
        disposables.b(rejectAllTransferDisposable!!)
    }

    fun acceptOrders(id: Long, userId: Long, ids: LongArray) {
        acceptTransferDisposable?.dispose()
        acceptTransferDisposable = rxUserService.acceptOrders(id, userId, kotlin.collections.c.b(ids))
                .g { showProgress(R.string.loading) }
                .f { hideProgress() }
                .n({ acceptTransferEvent.sendEvent(true) }, this::onError)
        disposables.b(acceptTransferDisposable!!)
    }

    /**
     * ids is passed on unchecked, so an empty array still makes a request.
     */
    fun addOrderItem(id: Long, userId: Long, ids: LongArray) {
        addTransferOrderItemDisposable?.dispose()
        addTransferOrderItemDisposable = rxUserService.addOrderItems(id, userId, kotlin.collections.c.B(ids))
                .g { showProgress(R.string.loading) }
                .f { hideProgress() }
                .n({ addTransferOrderItemEvent.sendEvent(true) }, this::onError)
        disposables.b(addTransferOrderItemDisposable!!)
    }

}
