/*
 * Fills the rows of a completed-order list. Each row shows the order number, an address with a
 * coloured type label, a status name, a 1-based index in a circle coloured by deadline, and a
 * pickup or delivery label. Colours and the reference date "today" are read once in the
 * constructor. getView then compares each row's data with those values. Rows are reused through a
 * ViewHolder stored as the view's tag, and bindAddressType sets the address label for every
 * branch.
 */
package com.miretor.wingdriver.ui.order;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.miretor.wingdriver.data.AddressType;
import com.miretor.wingdriver.data.OrderStatus;
import com.miretor.wingdriver.data.OrderType;
import com.miretor.wingdriver.db.model.Location;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.utility.BaseListAdapter;
import com.miretor.wingdriver.utility.CircularTextView;
import com.shipox.driver.R;

import org.apache.commons.lang3.time.DateUtils;

import java.util.Date;
import java.util.List;

public class CompletedOrderListAdapter extends BaseListAdapter<OrderItem> {

    private final int indexDefaultColor;
    private final int indexActiveColor;
    private final int indexUrgentColor;
    private final int bussinesAddressTypeColor;
    private final int residentialAddressTypeColor;

    private LayoutInflater layoutInflater;
    /**
     * Captured once at construction, so the deadline colouring compares against the time the
     * adapter was made, not the time a row is drawn.
     */
    private Date today;

    public CompletedOrderListAdapter(Activity activity, List<OrderItem> orderItems, LayoutInflater layoutInflater) {
        super(layoutInflater, R.layout.completed_order_item);
        this.layoutInflater = layoutInflater;
        setItems(orderItems);

        today = new Date();
        bussinesAddressTypeColor = ContextCompat.getColor(activity, R.color.material_amber_800);
        residentialAddressTypeColor = ContextCompat.getColor(activity, R.color.material_green_600);
        indexDefaultColor = ContextCompat.getColor(activity, R.color.index_default);
        indexActiveColor = ContextCompat.getColor(activity, R.color.index_active);
        indexUrgentColor = ContextCompat.getColor(activity, R.color.material_red_500);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A new row fills its holder with findViewById; the @BindView annotations on ViewHolder
        // are not used on this path.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.completed_order_item, parent, false);
            holder = new ViewHolder();
            holder.tvIndex = view.findViewById(R.id.tv_index);
            holder.tvOrderStatus = view.findViewById(R.id.tvOrderStatus);
            holder.tvOrderNumber2 = view.findViewById(R.id.tvOrderNumber2);
            holder.layoutNumber2 = view.findViewById(R.id.layoutNumber2);
            holder.tvAddressName = view.findViewById(R.id.tvAddressName);
            holder.tvAddressType = view.findViewById(R.id.tv_address_type);
            holder.tvOrderType = view.findViewById(R.id.tv_order_type);
            // The tag carries the holder, so a recycled row skips the lookups and is cast back in
            // the else branch.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        OrderItem item = getItem(position);
        holder.tvOrderNumber2.setText(item.getOrderNumber());

        // A PICKUP order type, or a status that OrderStatus.isPickup accepts, shows the location
        // fetched with true; any other row shows the one fetched with false.
        if (OrderType.PICKUP.equals(item.getOrderType())) {
            Location location = item.getLocation(true);
            holder.tvAddressName.setText(location.getAddress());
            // A null address type clears the label's text.
            bindAddressType(holder, location.getAddressType());
        } else if (OrderStatus.isPickup(item.getStatus())) {
            Location location = item.getLocation(true);
            holder.tvAddressName.setText(location.getAddress());
            bindAddressType(holder, location.getAddressType());
        } else {
            Location location = item.getLocation(false);
            holder.tvAddressName.setText(location.getAddress());
            // Every branch sets both the text and the colour of the address-type label.
            bindAddressType(holder, location.getAddressType());
        }
        holder.tvOrderStatus.setText(OrderStatus.getName(holder.tvOrderStatus.getContext(), item.getStatus()));
        // Positions are 0-based, so position 0 shows "1".
        holder.tvIndex.setText(String.valueOf(position + 1));

        // A deadline earlier than "today" is urgent red, and a later one on the same calendar day
        // gets the active colour. A null deadline or one on a later day gets the default. With
        // today at 10:00, a 09:00 deadline is urgent and a 15:00 deadline on the same day is
        // active.
        if (item.getDeadlineTime() != null && item.getDeadlineTime().before(today)) {
            holder.tvIndex.setSolidColor(indexUrgentColor);
        } else if (item.getDeadlineTime() != null && DateUtils.isSameDay(item.getDeadlineTime(), today)) {
            holder.tvIndex.setSolidColor(indexActiveColor);
        } else {
            holder.tvIndex.setSolidColor(indexDefaultColor);
        }

        // The label is chosen by status alone, and it reuses the address-type colours: green with
        // the pickup text, amber with the delivery text.
        if (OrderStatus.isPickup(item.getStatus())) {
            holder.tvOrderType.setTextColor(residentialAddressTypeColor);
            holder.tvOrderType.setText(R.string.nav_pickup);
        } else {
            holder.tvOrderType.setTextColor(bussinesAddressTypeColor);
            holder.tvOrderType.setText(R.string.nav_delivery);
        }

        return view;
    }

    @Override
    protected int[] getStatusImageIds() {
        // The base adapter receives a single status image id, image_status.
        return new int[]{R.id.image_status};
    }

    /**
     * Left empty because getView already binds every row itself.
     */
    @Override
    protected void onBindItem(int position, OrderItem item) {
    }

    /**
     * BUSINESS gets the amber colour and every other non-null type gets green. Null clears the
     * label's text.
     */
    private void bindAddressType(ViewHolder holder, AddressType addressType) {
        if (addressType != null) {
            holder.tvAddressType.setText(addressType.getStringRes());
            if (addressType.equals(AddressType.BUSINESS)) {
                holder.tvAddressType.setTextColor(bussinesAddressTypeColor);
            } else {
                holder.tvAddressType.setTextColor(residentialAddressTypeColor);
            }
        } else {
            holder.tvAddressType.setText("");
        }

    }


    /**
     * The annotations are read by the generated binding class; getView in this adapter fills the
     * same fields through findViewById instead.
     */
    static class ViewHolder {

        @BindView(R.id.tv_index)
        public CircularTextView tvIndex;
        @BindView(R.id.tvAddressName)
        public TextView tvAddressName;
        @BindView(R.id.tvOrderStatus)
        public TextView tvOrderStatus;
        @BindView(R.id.tvOrderNumber2)
        public TextView tvOrderNumber2;

        @BindView(R.id.layoutNumber2)
        public LinearLayout layoutNumber2;

        @BindView(R.id.tv_address_type)
        public TextView tvAddressType;

        @BindView(R.id.tv_order_type)
        public TextView tvOrderType;
    }
}
