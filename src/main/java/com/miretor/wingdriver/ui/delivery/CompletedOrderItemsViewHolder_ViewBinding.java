/*
 * Fills the seven view fields of a CompletedOrderItemsViewHolder from its inflated row, and sets
 * them back to null on unbind. Each lookup uses findRequiredViewAsType, which throws with a
 * message naming the field if the id is missing from the row or the view has another type.
 */
package com.miretor.wingdriver.ui.delivery;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miretor.wingdriver.utility.CircularTextView;
import com.shipox.driver.R;

public class CompletedOrderItemsViewHolder_ViewBinding implements Unbinder {
  private CompletedOrderItemsViewHolder target;

  public CompletedOrderItemsViewHolder_ViewBinding(CompletedOrderItemsViewHolder target, View source) {
    this.target = target;

    // The quoted field name appears only in the error message raised when this lookup fails.
    target.tvIndex = Utils.findRequiredViewAsType(source, R.id.tv_index, "field 'tvIndex'", CircularTextView.class);
    target.tvAddressName = Utils.findRequiredViewAsType(source, R.id.tvAddressName, "field 'tvAddressName'", TextView.class);
    target.tvOrderStatus = Utils.findRequiredViewAsType(source, R.id.tvOrderStatus, "field 'tvOrderStatus'", TextView.class);
    target.tvOrderNumber2 = Utils.findRequiredViewAsType(source, R.id.tvOrderNumber2, "field 'tvOrderNumber2'", TextView.class);
    target.layoutNumber2 = Utils.findRequiredViewAsType(source, R.id.layoutNumber2, "field 'layoutNumber2'", LinearLayout.class);
    target.tvAddressType = Utils.findRequiredViewAsType(source, R.id.tv_address_type, "field 'tvAddressType'", TextView.class);
    target.tvOrderType = Utils.findRequiredViewAsType(source, R.id.tv_order_type, "field 'tvOrderType'", TextView.class);
  }

  @Override
  public void unbind() {
    CompletedOrderItemsViewHolder target = this.target;
    // target is null only after an earlier unbind, so a binding can be cleared just once and a
    // second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // After unbind the holder's view fields are null, so any bind that runs afterwards would hit
    // those nulls.
    this.target = null;

    target.tvIndex = null;
    target.tvAddressName = null;
    target.tvOrderStatus = null;
    target.tvOrderNumber2 = null;
    target.layoutNumber2 = null;
    target.tvAddressType = null;
    target.tvOrderType = null;
  }
}
