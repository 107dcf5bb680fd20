/*
 * Connects the view fields of OrderItemsViewHolder to the inflated item layout. The constructor
 * finds each view by id in the source view, checks that it has the expected class and stores it in
 * the holder's field; unbind clears those same fields and the stored target. Because it assigns
 * the fields directly, each bound field in the holder, including the package-private
 * rl_promise_date, must stay visible within this package.
 */
package com.miretor.wingdriver.ui.delivery;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miretor.wingdriver.utility.CircularTextView;
import com.google.android.material.card.MaterialCardView;
import com.shipox.driver.R;

public class OrderItemsViewHolder_ViewBinding implements Unbinder {
    /**
     * Becomes null once unbind has run, so a second unbind throws instead of clearing the fields
     * twice.
     */
    private OrderItemsViewHolder target;

    /**
     * findRequiredViewAsType throws when an id is missing from the layout or the view has a
     * different class, naming the field from the description string. A layout that drops or
     * retypes one of these views therefore fails when the holder is created, not on first use.
     */
    public OrderItemsViewHolder_ViewBinding(OrderItemsViewHolder target, View source) {
        this.target = target;

        // Several ids differ from their field names, for example tvDeadlineTitle1 feeds
        // tvDeadlineTitle and ftv_status feeds rightActionBtn, so renaming a layout id means
        // changing it here as well as in the holder's annotations.
        target.tvIndex = Utils.findRequiredViewAsType(source, R.id.tv_index, "field 'tvIndex'", CircularTextView.class);
        target.tvAddressName = Utils.findRequiredViewAsType(source, R.id.tvAddressName, "field 'tvAddressName'", TextView.class);
        target.tvOrderStatus = Utils.findRequiredViewAsType(source, R.id.tvOrderStatus, "field 'tvOrderStatus'", TextView.class);
        target.tvOrderNumberTitle = Utils.findRequiredViewAsType(source, R.id.tvOrderNumberTitle, "field 'tvOrderNumberTitle'", TextView.class);
        target.tvOrderNumber = Utils.findRequiredViewAsType(source, R.id.tvOrderNumber, "field 'tvOrderNumber'", TextView.class);
        target.tvOrderNumber2 = Utils.findRequiredViewAsType(source, R.id.tvOrderNumber2, "field 'tvOrderNumber2'", TextView.class);
        target.rl_promise_date = Utils.findRequiredViewAsType(source, R.id.rl_promise_date, "field 'rl_promise_date'", RelativeLayout.class);
        target.tvDeadlineTitle = Utils.findRequiredViewAsType(source, R.id.tvDeadlineTitle1, "field 'tvDeadlineTitle'", TextView.class);
        target.tvDeadline = Utils.findRequiredViewAsType(source, R.id.tvDeadline1, "field 'tvDeadline'", TextView.class);
        target.llButtons = Utils.findRequiredViewAsType(source, R.id.ll_buttons, "field 'llButtons'", LinearLayout.class);
        target.cardView = Utils.findRequiredViewAsType(source, R.id.job_card_item, "field 'cardView'", MaterialCardView.class);
        target.btnNavigateOrFail = Utils.findRequiredViewAsType(source, R.id.btn_navigate, "field 'btnNavigateOrFail'", FrameLayout.class);
        target.btnStatus = Utils.findRequiredViewAsType(source, R.id.btn_status, "field 'btnStatus'", FrameLayout.class);
        target.llOrderNumber = Utils.findRequiredViewAsType(source, R.id.ll_order_number, "field 'llOrderNumber'", LinearLayout.class);
        target.layoutNumber = Utils.findRequiredViewAsType(source, R.id.layoutNumber, "field 'layoutNumber'", LinearLayout.class);
        target.layoutNumber2 = Utils.findRequiredViewAsType(source, R.id.layoutNumber2, "field 'layoutNumber2'", LinearLayout.class);
        target.tvAddressType = Utils.findRequiredViewAsType(source, R.id.tv_address_type, "field 'tvAddressType'", TextView.class);
        target.llBtnNavigate = Utils.findRequiredViewAsType(source, R.id.ll_btn_navigate, "field 'llBtnNavigate'", LinearLayout.class);
        target.leftActionBtn = Utils.findRequiredViewAsType(source, R.id.ftv_navigate, "field 'leftActionBtn'", TextView.class);
        target.llRightBtnNavigate = Utils.findRequiredViewAsType(source, R.id.ll_right_btn_navigate, "field 'llRightBtnNavigate'", LinearLayout.class);
        target.rightActionBtn = Utils.findRequiredViewAsType(source, R.id.ftv_status, "field 'rightActionBtn'", TextView.class);
        target.tvOrderType = Utils.findRequiredViewAsType(source, R.id.tv_order_type, "field 'tvOrderType'", TextView.class);
        target.tvBring = Utils.findRequiredViewAsType(source, R.id.tv_bring, "field 'tvBring'", TextView.class);
    }

    /**
     * Nulls every field the constructor set so the holder no longer holds the layout's views; a
     * bind after this would meet null fields.
     */
    @Override
    public void unbind() {
        OrderItemsViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        // Each field assigned in the constructor is cleared here, so a field added to one list
        // must be added to the other.
        target.tvIndex = null;
        target.tvAddressName = null;
        target.tvOrderStatus = null;
        target.tvOrderNumberTitle = null;
        target.tvOrderNumber = null;
        target.tvOrderNumber2 = null;
        target.rl_promise_date = null;
        target.tvDeadlineTitle = null;
        target.tvDeadline = null;
        target.llButtons = null;
        target.cardView = null;
        target.btnNavigateOrFail = null;
        target.btnStatus = null;
        target.llOrderNumber = null;
        target.layoutNumber = null;
        target.layoutNumber2 = null;
        target.tvAddressType = null;
        target.llBtnNavigate = null;
        target.leftActionBtn = null;
        target.llRightBtnNavigate = null;
        target.rightActionBtn = null;
        target.tvOrderType = null;
        target.tvBring = null;
    }
}
