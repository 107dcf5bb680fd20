/*
 * Keeps a set of POS transaction records in Paper storage under the single key TRANSACTION_ORDER,
 * with each record tying an order id to its charge items, receipt number and terminal number.
 * Every method reads the whole stored set, changes a mutable copy and writes the whole set back.
 * Nothing is cached in memory, so each call sees what the previous write left.
 */
package com.miretor.wingdriver.ui.posterminal

import com.miretor.wingdriver.db.model.ReceiveChargeItem
import io.paperdb.Paper
import java.io.Serializable

object POSTransactionsManager {

    fun clearTransactions() {
        Paper.book().delete("TRANSACTION_ORDER")
    }

    fun findByOrderId(orderId: Long) : POSTransactionItem? {
        val posTransactionItems = getTransactions()
        return posTransactionItems.find { it.orderId == orderId }
    }

    fun getTransactions() : Set<POSTransactionItem> {
        // Returns an empty set when nothing has been stored yet or after clearTransactions has
        // deleted the key.
        return Paper.book().read("TRANSACTION_ORDER", emptySet<POSTransactionItem>())
    }

    fun removeByOrderId(orderId: Long) {
        val posTransactionItems = getTransactions().toMutableSet()
        // If no entry matches, find yields null and remove(null) leaves the set unchanged, but the
        // set is still written back.
        posTransactionItems.remove(posTransactionItems.find { it.orderId == orderId })
        Paper.book().write("TRANSACTION_ORDER", posTransactionItems)
    }

    fun addTransaction(transactionItem: POSTransactionItem) {
        val posTransactionItems = getTransactions().toMutableSet()
        // A set skips only equal items, so any entry with the same orderId is removed first to
        // keep one entry per order.
        posTransactionItems.removeAll { it.orderId == transactionItem.orderId }
        posTransactionItems.add(transactionItem)
        Paper.book().write("TRANSACTION_ORDER", posTransactionItems)
    }

    /**
     * As a data class, equality compares all four fields, which is why the set alone would not
     * stop two records for one order.
     */
    data class POSTransactionItem(
        val orderId: Long,
        val chargeItems: List<ReceiveChargeItem>,
        val receiptNumber: String,
        val terminalNumber: String,
    ) : Serializable
}
