/*
 * Draws one expandable order group row in the delivery list and hosts a nested list of its orders.
 * Expansion state is kept per adapter position in the shared ExpandListener, so bind and row
 * clicks both read it and then call setExpanded to redraw. Expanding builds a fresh
 * OrderItemsAdapter for up to 500 orders, while larger groups are hidden and handed to the outer
 * adapter's click listener. Clicks inside the nested list are reported upward through
 * OrderGroupClickListener with both the group and the order position.
 */
package com.miretor.wingdriver.ui.delivery;

import android.view.View;
import android.view.ViewGroup;

import androidx.transition.Fade;
import androidx.transition.TransitionManager;

import butterknife.BindView;

import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.ui.listener.ChildToggleListener;
import com.miretor.wingdriver.ui.listener.ExpandListener;
import com.miretor.wingdriver.ui.delivery.dto.OrderGroupItem;
import com.miretor.wingdriver.ui.delivery.dto.OrderGroupModel;
import com.miretor.wingdriver.utility.FontTextView;
import com.miretor.wingdriver.utility.recyclerview.BaseListAdapter;
import com.miretor.wingdriver.utility.recyclerview.BaseViewHolder;
import com.miretor.wingdriver.utility.recyclerview.DynamicRecyclerView;
import com.shipox.driver.R;

public class OrderGroupViewHolder extends BaseViewHolder<OrderGroupItem> implements BaseViewHolder.ItemClickListener<OrderItem>, View.OnClickListener {

    @BindView(R.id.name)
    FontTextView name;

    @BindView(R.id.tv_order_count)
    FontTextView tvOrderCount;

    @BindView(R.id.patchList)
    DynamicRecyclerView patch;

    @BindView(R.id.toggle) View toggle;

    /**
     * Parent list, used as the scene root for the fade transitions when expanding or collapsing.
     */
    private ViewGroup viewGroup;
    private ExpandListener onToggleView;
    private ChildToggleListener onChildToggleView;
    private ViewGroup rootLayout;
    private OrderGroupClickListener onPatchClickListener;


    private OrderGroupViewHolder(final View view, ViewGroup viewGroup, BaseListAdapter adapter,
                                 final ExpandListener onToggleView, final ChildToggleListener onChildToggleView,
                                 final OrderGroupClickListener onPatchClickListener, ViewGroup rootLayout) {
        super(view, adapter);
        this.rootLayout = rootLayout;
        this.viewGroup = viewGroup;
        this.onToggleView = onToggleView;
        this.onChildToggleView = onChildToggleView;
        this.onPatchClickListener = onPatchClickListener;
        // The nested list does not take part in nested scrolling, so scrolling is left to the
        // outer list.
        this.patch.setNestedScrollingEnabled(false);
        // A click anywhere on the row toggles the group through onClick.
        view.setOnClickListener(this);
    }

    public static OrderGroupViewHolder create(final ViewGroup parent, final BaseListAdapter adapter,
                                              final ExpandListener onToggleView, final ChildToggleListener onChildToggleView, OrderGroupClickListener onOrderGroupClickListener, ViewGroup rootLayout) {
        final View view = BaseViewHolder.inflate2(parent, R.layout.order_group_row_item);
        return new OrderGroupViewHolder(view, parent, adapter, onToggleView, onChildToggleView, onOrderGroupClickListener, rootLayout);
    }

    /**
     * The state is stored in onToggleView before the row is redrawn.
     */
    private void setExpanded(boolean isExpanded, boolean animate, int pos) {
        if (isExpanded) {
            onToggleView.setToggled(pos, true);
            if (animate)
                TransitionManager.beginDelayedTransition(viewGroup, new Fade(Fade.IN));

            if (listener != null) {
                OrderGroupItem orderGroupItem = (OrderGroupItem) listener.getItem(pos);
                if (orderGroupItem.getOrderItems() != null && !orderGroupItem.getOrderItems().isEmpty()) {
                    // Groups of 1 to 500 orders are listed inline; 501 or more take the branch
                    // below.
                    if (orderGroupItem.getOrderItems().size() <= 500) {
                        int index = 0;
                        for (OrderItem orderItem : orderGroupItem.getOrderItems()) {
                            // Only the first order starts expanded: for three orders the flags
                            // become true, false, false. This resets the orders' expansion on
                            // every expand or rebind.
                            orderItem.setExpanded(index == 0);
                            index++;
                        }
                        // A new adapter is built on each expand, since collapsing swaps the
                        // previous one out with null.
                        BaseListAdapter<OrderItem, OrderItemsViewHolder, BaseViewHolder.ItemClickListener<OrderItem>> orderItemsAdapter = new OrderItemsAdapter(orderGroupItem.getOrderItems(), this, onChildToggleView, rootLayout);
                        orderItemsAdapter.setHasStableIds(false);
                        this.patch.setAnimation(null);
                        this.patch.setHasFixedSize(false);
                        this.patch.setAdapter(orderItemsAdapter);
                        this.patch.setVisibility(View.VISIBLE);
                    } else {
                        // Large groups are not shown inline, so the inner list is hidden as for an
                        // empty group; they are handed to the adapter's click listener
                        this.patch.swapAdapter(null, true);
                        this.patch.setVisibility(View.GONE);
                        // The group is handed on only when it passes the parcel limit check;
                        // otherwise nothing more happens and the row shows no orders.
                        if (OrderGroupItem.Companion.isWithinParcelLimit(orderGroupItem)) {
                            if (listener.getOnItemClickListener() != null) {
                                listener.getOnItemClickListener().onItemClick(pos, this.patch, orderGroupItem);
                            }
                        }
                    }


                } else {
                    this.patch.swapAdapter(null, true);
                    this.patch.setVisibility(View.GONE);
                }
            }
            // Expanded rows allow up to five lines of group name and turn the arrow by 180
            // degrees; collapsed rows go back to two lines and no rotation.
            this.name.setMaxLines(5);
            toggle.setRotation(180);
        } else {
            onToggleView.setToggled(pos, false);
            if (animate)
                TransitionManager.beginDelayedTransition(viewGroup, new Fade(Fade.OUT));
            this.patch.swapAdapter(null, true);
            this.patch.setVisibility(View.GONE);
            this.name.setMaxLines(2);
            toggle.setRotation(0);
        }


    }


    public void bind(OrderGroupItem orderGroupItem) {
        OrderGroupModel groupModel = orderGroupItem.getOrderGroupModel();
        toggle.setVisibility(groupModel.getName() == null ? View.GONE : View.VISIBLE);
        this.name.setText(groupModel.getName());
        // Picks the string by count: 1 uses order_single_count, 2 uses order_two_count, and any
        // other value, including 0, uses order_count.
        if (groupModel.getCount() == 1) {
            tvOrderCount.setText(name.getContext().getString(R.string.order_single_count, groupModel.getCount()));
        } else if (groupModel.getCount() == 2) {
            tvOrderCount.setText(name.getContext().getString(R.string.order_two_count, groupModel.getCount()));
        } else {
            tvOrderCount.setText(name.getContext().getString(R.string.order_count, groupModel.getCount()));
        }
        int pos = getAdapterPosition();
        // A group is shown expanded when its model says so or when the row at this position was
        // toggled open earlier, so the state outlives view recycling; binding never animates.
        final boolean isExpanded = groupModel.isExpanded()
                || onToggleView.isToggled(pos);
        setExpanded(isExpanded, false, pos);
    }

    public void onItemLongClick(int position, final View v, final OrderItem orderItem) {

    }

    @Override
    public void onItemClick(final int pos, final View v, final OrderItem orderItem) {
        // Both listeners must be set. The group is looked up again by the row's current position,
        // so the click reports the group model together with the order's position inside it.
        if (onPatchClickListener != null && listener != null) {
            int groupPos = getAdapterPosition();
            OrderGroupItem orderGroupItem = (OrderGroupItem) listener.getItem(groupPos);
            OrderGroupModel orderGroupModel = orderGroupItem.getOrderGroupModel();
            onPatchClickListener.onPatchClick(groupPos,pos,v, orderGroupModel,orderItem);
        }
    }

    @Override
    public void onClick(final View v) {
        if (listener != null) {
            final int pos = getAdapterPosition();
            // Ignores clicks when the row has no adapter position (-1) or the position is past the
            // end of the list.
            if (pos == -1 || pos >= listener.getItemCount()) {
                return;
            }
            // Flips the stored state first and then redraws from it, so the ExpandListener stays
            // the single record of which groups are open.
            onToggleView.setToggled(pos, !onToggleView.isToggled(pos));
            setExpanded(onToggleView.isToggled(pos), false, pos);
        }
    }
}
