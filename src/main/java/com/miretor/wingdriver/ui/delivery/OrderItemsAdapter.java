/*
 * Turns a list of OrderItem into RecyclerView rows. Item clicks go through the base class
 * listener, while each OrderItemsViewHolder is created with this adapter, toggleListener and
 * rootLayout. Binding passes the item at the given position to holder.bind.
 */
package com.miretor.wingdriver.ui.delivery;

import android.view.ViewGroup;

import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.ui.listener.ChildToggleListener;
import com.miretor.wingdriver.utility.recyclerview.BaseListAdapter;
import com.miretor.wingdriver.utility.recyclerview.BaseViewHolder;

import java.util.List;

public class OrderItemsAdapter extends
    BaseListAdapter<OrderItem, OrderItemsViewHolder, BaseViewHolder.ItemClickListener<OrderItem>> {

  /**
   * Package-private; handed to every view holder this adapter creates.
   */
  ChildToggleListener toggleListener;
  private ViewGroup rootLayout;
  public OrderItemsAdapter(List<OrderItem> orders, BaseViewHolder.ItemClickListener<OrderItem> itemListener,
      ChildToggleListener toggleListener, ViewGroup rootLayout) {
    super(orders, itemListener);
    this.toggleListener = toggleListener;
    this.rootLayout = rootLayout;
  }

  @Override
  protected OrderItemsViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
    return OrderItemsViewHolder.create(parent, this, toggleListener, rootLayout);
  }

  @Override
  protected void onBindItemViewHolder(OrderItemsViewHolder holder, int position) {
    holder.bind(getItem(position));
  }


}
