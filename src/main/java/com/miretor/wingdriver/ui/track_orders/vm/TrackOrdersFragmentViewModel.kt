package com.miretor.wingdriver.ui.track_orders.vm

import com.miretor.wingdriver.data.SortedOrder
import com.miretor.wingdriver.data.client.PublicService
import com.miretor.wingdriver.data.client.RxUserService
import com.miretor.wingdriver.db.model.AbstractOrderItem
import com.miretor.wingdriver.ui.base.mvvm.BaseViewModel
import com.miretor.wingdriver.ui.delivery.dto.OrderGroupItem
import com.miretor.wingdriver.utility.EventLiveData
import com.shipox.driver.R
import f.a.m
import f.a.n
import f.a.p
import f.a.s.a
import f.a.s.e_2
import io.reactivex.disposables.b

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

    /**
     * Errors are dropped (IgnoreErrorConsumer does nothing), so a failed load posts no event.
     */
    fun loadOrderGroups(status: Int) {
        m.d(OrderGroupSource(status))
                .p(f.a.v.a.b())
                .m(f.a.r.b.a.a())
                .n(e_2<List<OrderGroupItem>> {
                    orderEvent.postEvent(it)
                }, IgnoreErrorConsumer)
    }

    fun loadSortedOrder(latitude: Double, longitude: Double) {
        val sortedOrders = publicService.getSortedOrders(latitude, longitude)
                .g(e_2<b> { showProgress(R.string.show_progress) })
                .f(a { hideProgress() })

        // Unlike loadOrderGroups, failures here go to onError.
        sortedOrders.n(object : e_2<SortedOrder> {

            override fun a(order: SortedOrder) {
                orderGetEvent.postEvent(order)
            }
        }, ConsumerAdapter<Throwable> { this@TrackOrdersFragmentViewModel.onError(it) })
    }

    /**
     * Supplies the order groups for status as a single success value.
     */
    private class OrderGroupSource internal constructor(
            private val status: Int
    ) : p<List<OrderGroupItem>> {
        override fun a(emitter: n<List<OrderGroupItem>>) {
            emitter.onSuccess(AbstractOrderItem.geOrderGroupItems(status, ""))
        }
    }

    /**
     * Swallows every failure.
     */
    private object IgnoreErrorConsumer : e_2<Throwable> {
        @Throws(Exception::class)
        override fun a(throwable: Throwable) {
            // do nothing
        }
    }
}
