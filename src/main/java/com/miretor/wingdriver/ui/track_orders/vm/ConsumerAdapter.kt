/*
 * Lets a Kotlin lambda serve as an RxJava Consumer by passing each accepted value to it.
 */
package com.miretor.wingdriver.ui.track_orders.vm

import io.reactivex.functions.Consumer

internal class ConsumerAdapter<T>(private val function: (T) -> Unit) : Consumer<T> {
    @Throws(Exception::class)
    override fun accept(click: T) {
        function.invoke(click)
    }
}
