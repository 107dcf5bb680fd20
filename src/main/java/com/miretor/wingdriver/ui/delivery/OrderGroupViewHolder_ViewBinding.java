/*
 * Binds the four views of an order group row into an OrderGroupViewHolder with ButterKnife, and
 * unbind clears them again, once only.
 */
package com.miretor.wingdriver.ui.delivery;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miretor.wingdriver.utility.FontTextView;
import com.miretor.wingdriver.utility.recyclerview.DynamicRecyclerView;
import com.shipox.driver.R;

public class OrderGroupViewHolder_ViewBinding implements Unbinder {
    private OrderGroupViewHolder target;

    public OrderGroupViewHolder_ViewBinding(OrderGroupViewHolder target, View source) {
        this.target = target;

        // Each typed lookup fails if the id is absent from the row layout or the view has another
        // class.
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", FontTextView.class);
        target.tvOrderCount = Utils.findRequiredViewAsType(source, R.id.tv_order_count, "field 'tvOrderCount'", FontTextView.class);
        target.patch = Utils.findRequiredViewAsType(source, R.id.patchList, "field 'patch'", DynamicRecyclerView.class);
        // The toggle arrow is bound as a plain View, so any view type in the layout fits.
        target.toggle = Utils.findRequiredView(source, R.id.toggle, "field 'toggle'");
    }

    @Override
    public void unbind() {
        OrderGroupViewHolder target = this.target;
        // Throws on a second call because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.name = null;
        target.tvOrderCount = null;
        target.patch = null;
        target.toggle = null;
    }
}
