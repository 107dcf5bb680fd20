/*
 * Shows a list of OrderItem rows, each drawn by a CompletedOrderItemsViewHolder. The base adapter
 * keeps the items and the click listener; this class only creates holders, handing each one this
 * adapter, and binds the item found at the requested position.
 */
package com.miretor.wingdriver.ui.delivery;

import android.view.ViewGroup;

import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.utility.recyclerview.BaseListAdapter;
import com.miretor.wingdriver.utility.recyclerview.BaseViewHolder.ItemClickListener;

import java.util.List;

public class CompletedOrderItemsAdapter extends BaseListAdapter<OrderItem, CompletedOrderItemsViewHolder, ItemClickListener<OrderItem>> {

    public CompletedOrderItemsAdapter(List<OrderItem> items, ItemClickListener<OrderItem> listener) {
        super(items, listener);
    }

    @Override
    protected void bindHolder(CompletedOrderItemsViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    @Override
    protected CompletedOrderItemsViewHolder createHolder(ViewGroup parent, int viewType) {
        return CompletedOrderItemsViewHolder.create(parent, this);
    }
}
