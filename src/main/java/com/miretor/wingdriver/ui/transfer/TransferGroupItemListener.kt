/*
 * A callback a list uses to report a tapped transfer group.
 */
package com.miretor.wingdriver.ui.transfer

import com.miretor.wingdriver.data.TransferGroupItem

interface TransferGroupItemListener {
    fun onTransferGroupItemClick(transferGroupItem: TransferGroupItem)
}
