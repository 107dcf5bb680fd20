/*
 * Drives the detail screen of one transfer by calling RxUserService to load its order items and to
 * change the transfer: cancel one item, cancel or reject all, accept, and add items. Every method
 * follows the same path: it drops its own earlier request, shows a loading progress on subscribe
 * and hides it in doFinally. It then publishes success on its own EventLiveData and passes
 * failures to handleError. Each request kind keeps its own Disposable, so repeating one action
 * stops only that action's earlier call, while different actions can run at once.
 */
package com.miretor.wingdriver.ui.transfer.vm

import com.miretor.wingdriver.data.ListWrapper
import com.miretor.wingdriver.data.client.RxUserService
import com.miretor.wingdriver.db.model.OrderItem
import com.miretor.wingdriver.ui.base.mvvm.BaseViewModel
import com.miretor.wingdriver.utility.EventLiveData
import com.shipox.driver.R
import io.reactivex.disposables.Disposable

class TransferOrderDetailFragmentViewModel(
        private val rxUserService: RxUserService
) : BaseViewModel() {

    /**
     * Carries the item list loaded by loadOrderItems, passed on as the service returns it.
     */
    val itemListEvent = EventLiveData<ListWrapper<OrderItem>>()
    val transferEvent = EventLiveData<Boolean>()
    /**
     * This and the following Boolean events are only ever sent true, on success; a failed call
     * goes to handleError instead, so observers never see false from this class.
     */
    val cancelAllTransferEvent = EventLiveData<Boolean>()
    val rejectAllTransferEvent = EventLiveData<Boolean>()
    val cancelTransferEvent = EventLiveData<Boolean>()
    val addTransferOrderItemEvent = EventLiveData<Boolean>()
    val acceptTransferEvent = EventLiveData<Boolean>()

    /**
     * One slot per request kind; each method disposes the value held here before replacing it,
     * which cancels a still-running call of the same kind.
     */
    private var orderItemDiposable: Disposable? = null
    private var transferOrderDisposable: Disposable? = null
    private var cancelAllTransferDisposable: Disposable? = null//End transfer request with all orders
    private var rejectAllTransferDisposable: Disposable? = null//Decline transfer request with all orders
    private var cancelTransferDisposable: Disposable? = null//End transfer of Order
    private var addTransferOrderItemDisposable: Disposable? = null
    private var acceptTransferDisposable: Disposable? = null//accept all transfer order

    fun loadOrderItems(id: Long) {
        // Disposing first stops an older, slower load, for example one for a previous id, from
        // overwriting the list sent by this one.
        orderItemDiposable?.dispose()
        // doFinally runs on success, on error and on disposal, so the progress is hidden even when
        // a newer call cancels this request.
        orderItemDiposable = rxUserService.getTransferOrderItems(id)
                .doOnSubscribe { showProgress(R.string.loading) }
                .doFinally { hideProgress() }
                .subscribe({ t: ListWrapper<OrderItem> -> itemListEvent.sendEvent(t) }, this::handleError)
        disposables.add(orderItemDiposable!!)
    }

    fun cancelOrder(id: Long, userId: Long, itemId: Long) {
        cancelTransferDisposable?.dispose()
        // The single itemId is wrapped as a one-element list, so itemId 7 is sent to
        // removeOrderItems as [7].
        cancelTransferDisposable = rxUserService.removeOrderItems(id, userId, listOf(itemId))
                .doOnSubscribe { showProgress(R.string.loading) }
                .doFinally { hideProgress() }
                .subscribe({ cancelTransferEvent.sendEvent(true) }, this::handleError)
        disposables.add(cancelTransferDisposable!!)
    }

    /**
     * With no ids, the default empty array becomes an empty list, so cancelAllOrders(5, 9) calls
     * cancelOrders(5, 9, []).
     */
    fun cancelAllOrders(id: Long, userId: Long, ids: LongArray = LongArray(0)) {
        cancelAllTransferDisposable?.dispose()
        cancelAllTransferDisposable = rxUserService.cancelOrders(id, userId, ids.toMutableList())
                .doOnSubscribe { showProgress(R.string.loading) }
                .doFinally { hideProgress() }
                .subscribe({ cancelAllTransferEvent.sendEvent(true) }, this::handleError)
        disposables.add(cancelAllTransferDisposable!!)
    }

    /**
     * Mirrors cancelAllOrders but calls rejectOrders and signals rejectAllTransferEvent; ids
     * default to empty in the same way.
     */
    fun rejectAllOrders(id: Long, userId: Long, ids: LongArray = LongArray(0)) {
        rejectAllTransferDisposable?.dispose()
        rejectAllTransferDisposable = rxUserService.rejectOrders(id, userId, ids.toMutableList())
                .doOnSubscribe { showProgress(R.string.loading) }
                .doFinally { hideProgress() }
                .subscribe({ rejectAllTransferEvent.sendEvent(true) }, this::handleError)
        disposables.add(rejectAllTransferDisposable!!)
    }

    fun acceptOrders(id: Long, userId: Long, ids: LongArray) {
        acceptTransferDisposable?.dispose()
        // asList wraps the array rather than copying it, unlike toMutableList in the other calls,
        // so later writes to ids show through the list.
        acceptTransferDisposable = rxUserService.acceptOrders(id, userId, ids.asList())
                .doOnSubscribe { showProgress(R.string.loading) }
                .doFinally { hideProgress() }
                .subscribe({ acceptTransferEvent.sendEvent(true) }, this::handleError)
        disposables.add(acceptTransferDisposable!!)
    }

    fun addOrderItem(id: Long, userId: Long, ids: LongArray) {
        addTransferOrderItemDisposable?.dispose()
        // The userId is passed along unchanged; addTransferOrderItemEvent fires only once the
        // service call succeeds.
        addTransferOrderItemDisposable = rxUserService.addOrderItems(id, userId, ids.toMutableList())
                .doOnSubscribe { showProgress(R.string.loading) }
                .doFinally { hideProgress() }
                .subscribe({ addTransferOrderItemEvent.sendEvent(true) }, this::handleError)
        disposables.add(addTransferOrderItemDisposable!!)
    }

}
