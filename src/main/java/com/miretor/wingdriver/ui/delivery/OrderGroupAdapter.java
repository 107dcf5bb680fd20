/*
 * Turns a list of OrderGroupItem into RecyclerView rows. Each new OrderGroupViewHolder gets this
 * adapter, the expand, child-toggle and patch-click listeners and rootLayout, so events from a row
 * reach the listeners given here. Binding passes the item at the position to holder.bind. Unlike
 * OrderItemsAdapter, the list goes to the base class without an item click listener.
 */
package com.miretor.wingdriver.ui.delivery;

import android.view.ViewGroup;

import com.miretor.wingdriver.ui.listener.ChildToggleListener;
import com.miretor.wingdriver.ui.listener.ExpandListener;
import com.miretor.wingdriver.ui.delivery.dto.OrderGroupItem;
import com.miretor.wingdriver.utility.recyclerview.BaseListAdapter;
import com.miretor.wingdriver.utility.recyclerview.BaseViewHolder;

import java.util.ArrayList;

public class OrderGroupAdapter
    extends
    BaseListAdapter<OrderGroupItem, OrderGroupViewHolder, BaseViewHolder.ItemClickListener<OrderGroupItem>> {
  private ChildToggleListener onChildToggleView;
  private ExpandListener onToggleView;
  private OrderGroupClickListener onPatchClickListener;
  /**
   * Passed unchanged to every view holder this adapter creates.
   */
  private ViewGroup rootLayout;

  public OrderGroupAdapter(ArrayList<OrderGroupItem> ordersList, ExpandListener onToggleView,
      ChildToggleListener onChildToggleView,
      OrderGroupClickListener onPatchClickListener, ViewGroup rootLayout) {
    super(ordersList);
    this.rootLayout = rootLayout;
    this.onToggleView = onToggleView;
    this.onChildToggleView = onChildToggleView;
    this.onPatchClickListener = onPatchClickListener;
  }

  @Override
  protected OrderGroupViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
    return OrderGroupViewHolder.create(parent, this, onToggleView, onChildToggleView,
        onPatchClickListener, rootLayout);
  }

  @Override
  protected void onBindItemViewHolder(OrderGroupViewHolder holder, int position) {
    holder.bind(getItem(position));
  }
}
