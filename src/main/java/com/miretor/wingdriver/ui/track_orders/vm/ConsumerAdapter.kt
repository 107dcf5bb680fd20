package com.miretor.wingdriver.ui.track_orders.vm

import f.a.s.e_2

/**
 * Lets a Kotlin function be passed where e_2 is expected. Each value goes to the function
 * unchanged, and its exceptions propagate.
 */
internal class ConsumerAdapter<T>(private val function: (T) -> Unit) : e_2<T> {
    @Throws(Exception::class)
    override fun a(click: T) {
        function.invoke(click)
    }
}
