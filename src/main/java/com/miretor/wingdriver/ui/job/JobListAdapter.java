/*
 * Fills each row of a job list with one order's counter, address type and address, status, order
 * number, count, placed date, parcel size and either a deadline or a delivered date. Rows reuse
 * their views through a ViewHolder kept in the view tag, so getView inflates and looks up the text
 * views only for new rows. A Handler loop started in the constructor rebinds every row each minute
 * until the owning activity is destroyed, which keeps the relative deadline texts current.
 */
package com.miretor.wingdriver.ui.job;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miretor.wingdriver.data.OrderStatus;
import com.miretor.wingdriver.db.model.Location;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.utility.BaseListAdapter;
import com.miretor.wingdriver.utility.DateUtils;
import com.miretor.wingdriver.utility.FontUtils;
import com.shipox.driver.R;

import java.util.List;

public class JobListAdapter extends BaseListAdapter<OrderItem> {


    private LayoutInflater layoutInflater;
    private Activity activity;

    /**
     * The activity supplies string resources while binding, and its destroyed state ends the
     * refresh loop.
     */
    public JobListAdapter(Activity activity, List<OrderItem> items, LayoutInflater layoutInflater) {
        super(layoutInflater, R.layout.job_list_item_view_new);
        this.layoutInflater = layoutInflater;
        this.activity = activity;
        setItems(items);

        // Refresh the list every minute so deadline texts stay current
        final Handler handler = new Handler();
        // The first rebind runs one minute after construction, and each run posts itself again
        // 60000 ms later, so at most one callback is pending at a time. The no-argument Handler
        // posts to the looper of the thread that builds the adapter.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The refresh ends with its screen, so the loop does not hold a closed activity.
                if (activity.isDestroyed()) return;
                notifyDataSetChanged();
                handler.postDelayed(this, 60000L);
            }
        }, 60000L);
    }


    @Override
    protected int[] getImageViewIds() {
        return new int[]{R.id.image_status};
    }

    /**
     * Rows are bound entirely in getView below, so this base hook is left empty.
     */
    @Override
    protected void bindItem(int position, OrderItem item) {
    }

    @Override
    public void setItems(List<OrderItem> items) {
        super.setItems(items);
    }


    @Override
    public View getView(int position, View view, ViewGroup list) {
        ViewHolder viewHolder;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.job_list_item_view_new, list, false);
            viewHolder = new ViewHolder();

            viewHolder.counterView = view.findViewById(R.id.tv_counter_job);
            viewHolder.addressTypeView = view.findViewById(R.id.tvAddressType);
            viewHolder.jobStatusView = view.findViewById(R.id.tvJobStatus);
            viewHolder.addressNameView = view.findViewById(R.id.tvAddressName);
            viewHolder.jobNumberTitleView = view.findViewById(R.id.tvJobNumberTitle);
            viewHolder.jobNumberView = view.findViewById(R.id.tvJobNumber);
            viewHolder.shipTitleView = view.findViewById(R.id.tvShipTitle);
            viewHolder.shipAmountView = view.findViewById(R.id.tvShipAmount);
            viewHolder.datePlacedTitleView = view.findViewById(R.id.tvDatePlacedTitle1);
            viewHolder.datePlacedView = view.findViewById(R.id.tvDatePlaced1);
            viewHolder.deadlineTitleView = view.findViewById(R.id.tvDeadlineTitle1);
            viewHolder.deadlineView = view.findViewById(R.id.tvDeadline1);
            viewHolder.weightTitleView = view.findViewById(R.id.tvWeightTitle1);
            viewHolder.weightView = view.findViewById(R.id.tvWeight);
            // Captured from the freshly inflated layout so that a recycled row can get back the
            // layout's own text color after an earlier order painted its deadline.
            viewHolder.deadlineDefaultColors = viewHolder.deadlineView.getTextColors();


            FontUtils.applyTypeface("fonts/Roboto-Regular.ttf",
                    viewHolder.addressNameView, viewHolder.counterView, viewHolder.jobStatusView, viewHolder.jobNumberTitleView, viewHolder.jobNumberView, viewHolder.addressTypeView,
                    viewHolder.shipTitleView, viewHolder.shipAmountView, viewHolder.datePlacedTitleView, viewHolder.datePlacedView,
                    viewHolder.deadlineTitleView, viewHolder.deadlineView, viewHolder.weightTitleView, viewHolder.weightView);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        OrderItem item = getItem(position);
        Location location = item.getLocation(true);
        // Shows the zero-based adapter position, so the first row reads 0.
        viewHolder.counterView.setText(String.valueOf(position));


        // Falls back to the business type label when the order has no location or the location has
        // no address type.
        String toAddressType = activity.getResources().getString(R.string.business_type);
        if (location != null) {
            if (location.getAddressType() != null) {
                toAddressType = activity.getString(location.getAddressType().getStringRes());
            }
        }
        viewHolder.addressTypeView.setText(toAddressType.toUpperCase());

        viewHolder.jobStatusView.setText(OrderStatus.getName(activity, item.getStatus()));

        viewHolder.addressNameView.setText(location != null ? location.getAddress() : "");

        viewHolder.jobNumberView.setText(item.getOrderNumber());

        viewHolder.shipAmountView.setText(String.valueOf(item.getOrder_count()));


        // A recycled row still carries the previous order's deadline title, text and color, so all
        // three are reset before either branch sets them; an order that is neither completed nor
        // has a deadline keeps them blank.
        viewHolder.deadlineTitleView.setText("");
        viewHolder.deadlineView.setText("");
        viewHolder.deadlineView.setTextColor(viewHolder.deadlineDefaultColors);
        // Completed orders show the delivered title, with a date only when a completion time
        // exists.
        if (item.getStatus() == OrderStatus.COMPLETED) {
            viewHolder.deadlineTitleView.setText(R.string.title_Delivered);
            if (item.getCompleted() != null)
                viewHolder.deadlineView.setText(DateUtils.formatDate(item.getCompleted()));
        } else if (item.getDeadlineTime() != null) {
            viewHolder.deadlineTitleView.setText(R.string.deadline_in);
            viewHolder.deadlineView.setText(DateUtils.formatDeadline(item.getDeadlineTime()));
            // The color comes from the whole span between creation and deadline, not from the time
            // left. For example, created at 09:00 with a deadline at 09:00 the next day gives 24
            // hours and the first color; a 30-hour span gives the second; a 48-hour span gives the
            // third. Spans just over 24 but under 25 still take the first branch.
            double hours = DateUtils.hoursBetween(item.getCreatedDate(), item.getDeadlineTime());
            if (hours < 25) {
                viewHolder.deadlineView.setTextColor(Color.parseColor("#EF5350"));
            } else if (hours > 24 && hours < 45) {
                viewHolder.deadlineView.setTextColor(Color.parseColor("#e98c00"));
            } else {
                viewHolder.deadlineView.setTextColor(Color.parseColor("#4ea800"));
            }
        }

        viewHolder.datePlacedView.setText(DateUtils.formatDate(item.getCreatedDate()));

        viewHolder.weightView.setText(item.getParcelSize().getName(activity));

        return view;
    }

    /**
     * Holds one row's looked-up views and the deadline's default colors; it is stored with setTag
     * when the row is inflated and read back with getTag when the row is reused.
     */
    static class ViewHolder {
        public TextView counterView;
        public TextView addressTypeView;
        public TextView jobStatusView;
        public TextView addressNameView;
        public TextView jobNumberTitleView;
        public TextView jobNumberView;
        public TextView shipTitleView;
        public TextView shipAmountView;
        public TextView datePlacedTitleView;
        public TextView datePlacedView;
        public TextView deadlineTitleView;
        public TextView deadlineView;
        public TextView weightTitleView;
        public TextView weightView;
        public ColorStateList deadlineDefaultColors;
    }
}
