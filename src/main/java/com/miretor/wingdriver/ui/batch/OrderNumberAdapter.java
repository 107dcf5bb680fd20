/*
 * Feeds a RecyclerView with the order numbers collected for a batch update, each shown as
 * "#number" and colored by that item's update outcome. The item list given to the constructor is
 * held, not copied, so addOrderNumber appends to the caller's own list and getData hands that same
 * list back. A second list of plain number strings is used only to reject duplicates, so it must
 * stay in step with the items.
 */
package com.miretor.wingdriver.ui.batch;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.miretor.wingdriver.data.OrderNumberItem;
import com.shipox.driver.R;

import java.util.ArrayList;
import java.util.List;

public class OrderNumberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<OrderNumberItem> data;
    /**
     * Numbers already present, newest at the head; only contains() reads it, so its order never
     * affects what is shown.
     */
    private final List<String> orderNumbers = new ArrayList<>();
    private final int typeColor;
    private LayoutInflater inflater;

    public OrderNumberAdapter(Context context, List<OrderNumberItem> data) {
        inflater = LayoutInflater.from(context);
        this.data = data;
        typeColor = ContextCompat.getColor(context, R.color.text_default);
    }

    /**
     * Returns false and changes nothing when the number is already listed, e.g. adding "123" twice
     * leaves one row; a new item is appended to the end of the shown list even though its number
     * goes to the head of orderNumbers.
     */
    public boolean addOrderNumber(OrderNumberItem orderNumberItem) {
        if (orderNumbers.contains(orderNumberItem.number)) {
            return false;
        }
        orderNumbers.add(0, orderNumberItem.number);
        data.add(orderNumberItem);
        notifyDataSetChanged();
        return true;
    }

    public List<OrderNumberItem> getData() {
        return data;
    }

    /**
     * Shows the list again after the caller changed it through getData(); the known numbers are
     * rebuilt from what is left, so a removed number can be added again.
     */
    public void refreshList() {
        orderNumbers.clear();
        for (OrderNumberItem item : data) {
            orderNumbers.add(0, item.number);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        OrderNumberViewHolder holder = (OrderNumberViewHolder) viewHolder;
        OrderNumberItem orderNumberItem = data.get(position);
        holder.tv_name.setText(String.format("#%s", orderNumberItem.number));

        // Three states: true uses the default text color from resources, false shows red, and
        // null, meaning no outcome yet, shows black.
        Boolean updated = orderNumberItem.updated;
        if (updated != null) {
            if (updated) {
                holder.tv_name.setTextColor(typeColor);
            } else {
                holder.tv_name.setTextColor(Color.RED);
            }
        } else {
            holder.tv_name.setTextColor(Color.BLACK);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderNumberViewHolder(inflater.inflate(R.layout.batch_order_update_list_item, parent, false));
    }

    public class OrderNumberViewHolder extends RecyclerView.ViewHolder {
        private final TextView tv_name;

        public OrderNumberViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_order_number);
        }
    }
}
