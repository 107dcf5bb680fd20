/*
 * Loads order data and publishes it to observers through two EventLiveData fields, one for order
 * groups and one for sorted orders. Order groups are built off the main thread and delivered on
 * it, with failures dropped. The sorted-order request shows a progress indicator while it runs and
 * passes failures to handleError.
 */
package com.miretor.wingdriver.ui.track_orders.vm

import com.miretor.wingdriver.data.SortedOrder
import com.miretor.wingdriver.data.client.PublicService
import com.miretor.wingdriver.data.client.RxUserService
import com.miretor.wingdriver.db.model.AbstractOrderItem
import com.miretor.wingdriver.ui.base.mvvm.BaseViewModel
import com.miretor.wingdriver.ui.delivery.dto.OrderGroupItem
import com.miretor.wingdriver.utility.EventLiveData
import com.shipox.driver.R
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.disposables.Disposable

class TrackOrdersFragmentViewModel(private val publicService: PublicService,
                                   private val rxUserService: RxUserService) : BaseViewModel() {
    private val orderEvent = EventLiveData<List<OrderGroupItem>>()
    private val orderGetEvent = EventLiveData<SortedOrder>()

    fun getOrderEvent(): EventLiveData<List<OrderGroupItem>> {
        return orderEvent
    }

    fun getOrderGetEvent(): EventLiveData<SortedOrder> {
        return orderGetEvent
    }

    fun loadOrderGroups(status: Int) {
        // Groups are built on the IO scheduler and delivered on the main thread;
        // IgnoreErrorConsumer swallows any error, so observers get no event at all.
        Single.create(OrderGroupSource(status))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(Consumer<List<OrderGroupItem>> {
                    orderEvent.postEvent(it)
                }, IgnoreErrorConsumer)
    }

    fun loadSortedOrder(latitude: Double, longitude: Double) {
        // No schedulers are set here, so the work runs on the threads of the Single that
        // publicService returns.
        val sortedOrders = publicService.getSortedOrders(latitude, longitude)
                .doOnSubscribe(Consumer<Disposable> { showProgress(R.string.show_progress) })
                .doFinally(Action { hideProgress() })

        // Progress shows when this subscribe call runs, and doFinally hides it after either
        // success or error.
        sortedOrders.subscribe(object : Consumer<SortedOrder> {

            override fun accept(order: SortedOrder) {
                orderGetEvent.postEvent(order)
            }
        }, ConsumerAdapter<Throwable> { this@TrackOrdersFragmentViewModel.handleError(it) })
    }

    private class OrderGroupSource internal constructor(
            private val status: Int
    ) : SingleOnSubscribe<List<OrderGroupItem>> {
        override fun subscribe(emitter: SingleEmitter<List<OrderGroupItem>>) {
            // Runs the group lookup synchronously inside subscribe, so it runs on the IO thread
            // chosen by loadOrderGroups; Single.create routes any exception thrown here to
            // IgnoreErrorConsumer.
            emitter.onSuccess(AbstractOrderItem.geOrderGroupItems(status, ""))
        }
    }

    private object IgnoreErrorConsumer : Consumer<Throwable> {
        @Throws(Exception::class)
        override fun accept(throwable: Throwable) {
            // do nothing
        }
    }
}
