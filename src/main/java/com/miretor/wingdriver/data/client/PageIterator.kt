/*
 * Holds one page of items, the next page number, which stays null until set, and the total count.
 */
package com.miretor.wingdriver.data.client

class PageIterator<V> {

    var items: List<V> = emptyList()
    var next: Int? = null
    var total: Int = 0
}
