/*
 * Fills one row of the completed-orders list from an OrderItem: the shown address and its type
 * color, the status text, a position badge colored by deadline, and a pickup or delivery label.
 * Colors are resolved once in the constructor from the item view's context, and every later bind
 * reuses them. The view fields are the ones that CompletedOrderItemsViewHolder_ViewBinding fills.
 * create inflates the completed_order_item layout and passes it, with the adapter, to the
 * constructor.
 */
package com.miretor.wingdriver.ui.delivery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.miretor.wingdriver.data.AddressType;
import com.miretor.wingdriver.data.OrderStatus;
import com.miretor.wingdriver.data.OrderType;
import com.miretor.wingdriver.db.model.Location;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.utility.CircularTextView;
import com.miretor.wingdriver.utility.recyclerview.BaseViewHolder;
import com.shipox.driver.R;

import java.util.Date;

public class CompletedOrderItemsViewHolder extends BaseViewHolder<OrderItem> {

    /**
     * These colors are resolved once per holder, so bind does no resource lookups. The business
     * and residential colors also serve as the delivery and pickup label colors.
     */
    private final int bussinesAddressTypeColor;
    private final int residentialAddressTypeColor;
    private final int indexDefaultColor;
    private final int indexActiveColor;
    private final int indexUrgentColor;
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
    /**
     * Set when the holder is built. Every bind of this holder compares deadlines against this same
     * instant, not against the current time.
     */
    private Date today = new Date();

    public CompletedOrderItemsViewHolder(View itemView, CompletedOrderItemsAdapter adapter) {
        super(itemView, adapter);
        Context ctx = itemView.getContext();
        bussinesAddressTypeColor = androidx.core.content.ContextCompat.getColor(ctx, R.color.material_amber_800);
        residentialAddressTypeColor = androidx.core.content.ContextCompat.getColor(ctx, R.color.material_green_600);
        indexDefaultColor = androidx.core.content.ContextCompat.getColor(ctx, R.color.index_default);
        indexActiveColor = androidx.core.content.ContextCompat.getColor(ctx, R.color.index_active);
        indexUrgentColor = androidx.core.content.ContextCompat.getColor(ctx, R.color.material_red_500);
    }

    public static CompletedOrderItemsViewHolder create(ViewGroup parent, CompletedOrderItemsAdapter adapter){
        return new CompletedOrderItemsViewHolder(BaseViewHolder.inflate2(parent, R.layout.completed_order_item), adapter);
    }

    /**
     * A null address type clears the text; only BUSINESS gets the business color, every other
     * type the residential one.
     */
    private void bindAddressType(AddressType addressType) {
        if(addressType!=null) {
            tvAddressType.setText(addressType.getStringRes());
            if (addressType.equals(AddressType.BUSINESS)) {
                tvAddressType.setTextColor(bussinesAddressTypeColor);
            } else {
                tvAddressType.setTextColor(residentialAddressTypeColor);
            }
        } else {
            tvAddressType.setText("");
        }
    }

    public void bind(OrderItem item){
        tvOrderNumber2.setText(item.getOrderNumber());
        // A PICKUP order always shows its pickup location (getLocation(true)). Any other order
        // shows the pickup location while OrderStatus.isPickup holds for its status, and the
        // delivery location (getLocation(false)) otherwise.
        if(OrderType.PICKUP.equals(item.getOrderType())) {
            Location pickupAddress = item.getLocation(true);
            tvAddressName.setText(pickupAddress.getAddress());
            bindAddressType(pickupAddress.getAddressType());
        }else {
            if (OrderStatus.isPickup(item.getStatus())) {
                Location pickupAddress = item.getLocation(true);
                tvAddressName.setText(pickupAddress.getAddress());
                bindAddressType(pickupAddress.getAddressType());
            } else {
                Location deliveryAddress = item.getLocation(false);
                tvAddressName.setText(deliveryAddress.getAddress());
                bindAddressType(deliveryAddress.getAddressType());
            }
        }
        tvOrderStatus.setText(OrderStatus.getName(tvOrderStatus.getContext(), item.getStatus()));
        // The badge shows the 1-based adapter position, so the third row reads 3.
        tvIndex.setText(String.valueOf(getAdapterPosition() + 1));
        // The before check runs first. With today at 10:00, a deadline at 08:00 the same day
        // counts as past and turns red, not active. Only a later time on the same calendar day
        // gets the active color. A null deadline or a later day gets the default color.
        if (item.getDeadlineTime()!=null && item.getDeadlineTime().before(today)) {
            tvIndex.setSolidColor(indexUrgentColor);
        } else if (item.getDeadlineTime()!=null &&org.apache.commons.lang3.time.DateUtils.isSameDay(item.getDeadlineTime(), today)) {
            tvIndex.setSolidColor(indexActiveColor);
        } else {
            tvIndex.setSolidColor(indexDefaultColor);
        }
        // The label depends on the status alone, unlike the address choice above. A PICKUP order
        // whose status is not a pickup status therefore shows the delivery label.
        if (OrderStatus.isPickup(item.getStatus())) {
            tvOrderType.setTextColor(residentialAddressTypeColor);
            tvOrderType.setText(R.string.nav_pickup);
        } else {
            tvOrderType.setTextColor(bussinesAddressTypeColor);
            tvOrderType.setText(R.string.nav_delivery);
        }
    }
}
