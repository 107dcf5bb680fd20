/*
 * Pairs a list of items with a total that is set separately and never derived from the list.
 */
package com.miretor.wingdriver.data

import java.util.ArrayList

class ListWrapper<T> {
    var list: ArrayList<T>? = null
    var total = 0
}
