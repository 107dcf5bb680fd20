/*
 * Collects a failure reason for orders that were not scanned and hands the updated list to the
 * rest of the app through an EventBus event. onCreateDialog inflates the full-screen layout into
 * the shared view field. onActivityCreated then reads the fragment arguments, keeps only unscanned
 * orders and builds the reason list, which needs that view. The user either applies one reason to
 * every unscanned order at once, or steps through them with Next and ends with Save. Save writes
 * the chosen OrderStatus into the original list, posts a FailedJobReasonEvent and closes the
 * dialog, and also the host activity when the arguments ask for it.
 */
package com.miretor.wingdriver.ui.job;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miretor.wingdriver.data.FailedJobReasonEvent;
import com.miretor.wingdriver.data.OrderJobStatusDTO;
import com.miretor.wingdriver.data.OrderSignatureDTO;
import com.miretor.wingdriver.data.OrderStatus;
import com.miretor.wingdriver.data.SelectItem;
import com.miretor.wingdriver.data.client.PublicService;
import com.miretor.wingdriver.ui.transfer.ItemClickCallback;
import com.miretor.wingdriver.ui.transfer.RecyclerItemClickListener;
import com.miretor.wingdriver.utility.FontUtils;
import com.miretor.wingdriver.utility.ToastUtils;
import com.miretor.wingdriver.utility.ViewUtils;
import com.shipox.driver.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

public class FailedOrdersReasonDialog extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Field-injected; nothing in this class calls it.
     */
    @Inject PublicService publicService;
    ReasonAdapter reasonAdapter;
    /**
     * Reason rows shown in the RecyclerView; each SelectItem id is an OrderStatus ordinal, so a
     * row position maps to a status through its id.
     */
    private ArrayList<SelectItem> list = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private View view;
    /**
     * Ordinal of the reason last tapped, taken from the row's SelectItem id. The Save and Next
     * checks treat any value of zero or below as no selection. It is not reset between orders, so
     * a reason carries over to the next order unless another row is tapped.
     */
    private int selectedStatusOrdinalId = -1;
    private Button bSave, bCancel, bNext;
    private CheckBox checkAllOrders;
    private TextView tvReasonTitle, tvReasonTexts, tvReasonOrderCounts;
    private Integer countOrders = 0;
    /**
     * Full order list from the "orderList" argument. Statuses are set on its entries, and the
     * whole list, scanned orders included, is posted on Save.
     */
    private ArrayList<OrderJobStatusDTO> orderJobStatusDTOArrayList = new ArrayList<>();
    /**
     * Unscanned subset of the full list, holding the same object instances. counterSikl indexes
     * into it, and countOrders is its size.
     */
    private ArrayList<OrderJobStatusDTO> failedOrderJobStatusDTOArrayList = new ArrayList<>();
    private OrderSignatureDTO signatureDTO;
    /**
     * Zero-based index of the order shown in per-order mode; only the Next button advances it.
     */
    private Integer counterSikl = 0;
    /**
     * isPickup chooses the sender-side or recipient-side reasons; the argument "is_picked_failed"
     * overrides its default of true. showCancelButton also adds three mobile-related pickup
     * reasons. closeActivity makes Save finish the host activity.
     */
    private Boolean showCancelButton = false, closeActivity = false, hasFailed, isPickup = true;
    private OrderJobStatusDTO currentDTO;

    public FailedOrdersReasonDialog() {
        isPickup = true;
    }

    /**
     * Reads isPickup, showCancelButton, countOrders and the view field, so it must run after
     * onCreateDialog has inflated the layout and after onActivityCreated has parsed the arguments.
     */
    private void buildReasonList() {

        // Pickup failures get 15 sender-side reasons, or 18 when showCancelButton is true.
        // Delivery failures always get 18 recipient-side reasons.
        if (isPickup) {
            list.add(0, new SelectItem(OrderStatus.SENDER_NOT_AVAILABLE.ordinal(), OrderStatus.getName(getContext(), OrderStatus.SENDER_NOT_AVAILABLE)));
            list.add(1, new SelectItem(OrderStatus.PARCEL_NOT_READY.ordinal(), OrderStatus.getName(getContext(), OrderStatus.PARCEL_NOT_READY)));
            list.add(2, new SelectItem(OrderStatus.SENDER_ADDRESS_CHANGE_REQUESTED.ordinal(), OrderStatus.getName(getContext(), OrderStatus.SENDER_ADDRESS_CHANGE_REQUESTED)));
            list.add(3, new SelectItem(OrderStatus.PICKUP_REJECTED.ordinal(), OrderStatus.getName(getContext(), OrderStatus.PICKUP_REJECTED)));
            list.add(4, new SelectItem(OrderStatus.BAD_SENDER_ADDRESS.ordinal(), OrderStatus.getName(getContext(), OrderStatus.BAD_SENDER_ADDRESS)));
            list.add(5, new SelectItem(OrderStatus.NO_CAPACITY.ordinal(), OrderStatus.getName(getContext(), OrderStatus.NO_CAPACITY)));
            list.add(6, new SelectItem(OrderStatus.OUT_OF_PICKUP_AREA.ordinal(), OrderStatus.getName(getContext(), OrderStatus.OUT_OF_PICKUP_AREA)));
            list.add(7, new SelectItem(OrderStatus.FUTURE_PICKUP_REQUESTED.ordinal(), OrderStatus.getName(getContext(), OrderStatus.FUTURE_PICKUP_REQUESTED)));
            list.add(8, new SelectItem(OrderStatus.UNABLE_TO_ACCESS_SENDER_PREMISES.ordinal(), OrderStatus.getName(getContext(), OrderStatus.UNABLE_TO_ACCESS_SENDER_PREMISES)));
            list.add(9, new SelectItem(OrderStatus.PROHIBITED_ITEMS.ordinal(), OrderStatus.getName(getContext(), OrderStatus.PROHIBITED_ITEMS)));
            list.add(10, new SelectItem(OrderStatus.INCORRECT_PACKING.ordinal(), OrderStatus.getName(getContext(), OrderStatus.INCORRECT_PACKING)));
            list.add(11, new SelectItem(OrderStatus.NO_AWB_PRINTED.ordinal(), OrderStatus.getName(getContext(), OrderStatus.NO_AWB_PRINTED)));
            list.add(12, new SelectItem(OrderStatus.PICKUP_DELAY_DUE_TO_LATE_BOOKING.ordinal(), OrderStatus.getName(getContext(), OrderStatus.PICKUP_DELAY_DUE_TO_LATE_BOOKING)));
            list.add(13, new SelectItem(OrderStatus.BAD_WEATHER_DURING_PICKUP.ordinal(), OrderStatus.getName(getContext(), OrderStatus.BAD_WEATHER_DURING_PICKUP)));
            list.add(14, new SelectItem(OrderStatus.SENDER_NAME_MISSING.ordinal(), OrderStatus.getName(getContext(), OrderStatus.SENDER_NAME_MISSING)));
            if (showCancelButton) {
                list.add(15, new SelectItem(OrderStatus.SENDER_MOBILE_SWITCHED_OFF.ordinal(), OrderStatus.getName(getContext(), OrderStatus.SENDER_MOBILE_SWITCHED_OFF)));
                list.add(16, new SelectItem(OrderStatus.SENDER_MOBILE_WRONG.ordinal(), OrderStatus.getName(getContext(), OrderStatus.SENDER_MOBILE_WRONG)));
                list.add(17, new SelectItem(OrderStatus.SENDER_MOBILE_NO_RESPONSE.ordinal(), OrderStatus.getName(getContext(), OrderStatus.SENDER_MOBILE_NO_RESPONSE)));
            }
        } else {
            list.add(0, new SelectItem(OrderStatus.BAD_RECIPIENT_ADDRESS.ordinal(), OrderStatus.getName(getActivity(), OrderStatus.BAD_RECIPIENT_ADDRESS)));
            list.add(1, new SelectItem(OrderStatus.RECIPIENT_NOT_AVAILABLE.ordinal(), OrderStatus.getName(getActivity(), OrderStatus.RECIPIENT_NOT_AVAILABLE)));
            list.add(2, new SelectItem(OrderStatus.RECIPIENT_MOBILE_SWITCHED_OFF.ordinal(), OrderStatus.getName(getActivity(), OrderStatus.RECIPIENT_MOBILE_SWITCHED_OFF)));
            list.add(3, new SelectItem(OrderStatus.RECIPIENT_MOBILE_WRONG.ordinal(), OrderStatus.getName(getActivity(), OrderStatus.RECIPIENT_MOBILE_WRONG)));
            list.add(4, new SelectItem(OrderStatus.RECIPIENT_ADDRESS_CHANGE_REQUESTED.ordinal(), OrderStatus.getName(getActivity(), OrderStatus.RECIPIENT_ADDRESS_CHANGE_REQUESTED)));
            list.add(5, new SelectItem(OrderStatus.COD_NOT_READY.ordinal(), OrderStatus.getName(getActivity(), OrderStatus.COD_NOT_READY)));
            list.add(6, new SelectItem(OrderStatus.DELIVERY_REJECTED.ordinal(), OrderStatus.getName(getActivity(), OrderStatus.DELIVERY_REJECTED)));
            list.add(7, new SelectItem(OrderStatus.RECIPIENT_MOBILE_NO_RESPONSE.ordinal(), OrderStatus.getName(getActivity(), OrderStatus.RECIPIENT_MOBILE_NO_RESPONSE)));
            list.add(8, new SelectItem(OrderStatus.FUTURE_DELIVERY_REQUESTED.ordinal(), OrderStatus.getName(getActivity(), OrderStatus.FUTURE_DELIVERY_REQUESTED)));
            list.add(9, new SelectItem(OrderStatus.UNABLE_TO_ACCESS_RECIPIENT_PREMISES.ordinal(), OrderStatus.getName(getActivity(), OrderStatus.UNABLE_TO_ACCESS_RECIPIENT_PREMISES)));
            list.add(10, new SelectItem(OrderStatus.ID_OR_DOCUMENT_REQUIRED_MISSING.ordinal(), OrderStatus.getName(getActivity(), OrderStatus.ID_OR_DOCUMENT_REQUIRED_MISSING)));
            list.add(11, new SelectItem(OrderStatus.BAD_WEATHER_DURING_DELIVERY.ordinal(), OrderStatus.getName(getActivity(), OrderStatus.BAD_WEATHER_DURING_DELIVERY)));
            list.add(12, new SelectItem(OrderStatus.RECIPIENT_NAME_MISSING.ordinal(), OrderStatus.getName(getActivity(), OrderStatus.RECIPIENT_NAME_MISSING)));
            list.add(13, new SelectItem(OrderStatus.COLLECTION_ARRANGED_OR_REQUESTED.ordinal(), OrderStatus.getName(getActivity(), OrderStatus.COLLECTION_ARRANGED_OR_REQUESTED)));
            list.add(14, new SelectItem(OrderStatus.WRONG_SHIPMENT.ordinal(), OrderStatus.getName(getActivity(), OrderStatus.WRONG_SHIPMENT)));
            list.add(15, new SelectItem(OrderStatus.INCOMPLETE_PARCEL.ordinal(), OrderStatus.getName(getActivity(), OrderStatus.INCOMPLETE_PARCEL)));
            list.add(16, new SelectItem(OrderStatus.NO_TIME_FOR_DELIVERY.ordinal(), OrderStatus.getName(getActivity(), OrderStatus.NO_TIME_FOR_DELIVERY)));
            list.add(17, new SelectItem(OrderStatus.OFFICE_CLOSED.ordinal(), OrderStatus.getName(getActivity(), OrderStatus.OFFICE_CLOSED)));
        }

        mRecyclerView = view.findViewById(R.id.reason_list);
        reasonAdapter = new ReasonAdapter(getContext(), list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(Objects.requireNonNull(getActivity()), DividerItemDecoration.VERTICAL));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(reasonAdapter);
        // Tapping a row stores its status ordinal for Save and Next. The adapter's own click
        // handler separately tracks which radio button is checked.
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), mRecyclerView, new ItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                SelectItem item = list.get(position);
                if (item.getId() != null) {
                    selectedStatusOrdinalId = item.getId().intValue();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        checkAllOrders = view.findViewById(R.id.checkAllOrders);
        tvReasonTitle = view.findViewById(R.id.tvReasonTitle);
        tvReasonTexts = view.findViewById(R.id.tvReasonTexts);
        tvReasonOrderCounts = view.findViewById(R.id.tvReasonOrderCounts);
        bSave = view.findViewById(R.id.btnSaveSender);
        bNext = view.findViewById(R.id.btnNextSender);
        bCancel = view.findViewById(R.id.tvCancel);
        bSave.setOnClickListener(this);
        bCancel.setOnClickListener(this);
        bNext.setOnClickListener(this);


        // With a single unscanned order, all-orders and per-order mode cover the same order, so
        // the checkbox is hidden. It stays checked, so Save takes the all-orders branch.
        if (countOrders == 1) {
            checkAllOrders.setVisibility(View.INVISIBLE);
        }
        if (!showCancelButton) {
            ViewUtils.setViewVisible(bCancel, true);
        }

        // Setting the box to checked starts in all-orders mode. If the box was unchecked before
        // this call, the listener fires and showAllOrdersMode sets the generic title and count.
        // onActivityCreated then calls showOrderAt(0), which writes the first order's number and
        // "1/n" over them.
        checkAllOrders.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckAllOrdersChanged(buttonView, isChecked));
        checkAllOrders.setChecked(true);
    }

    /**
     * Unchecking switches to per-order mode, with Next shown and Save hidden until the last
     * order, starting at the current order.
     */
    private void onCheckAllOrdersChanged(CompoundButton buttonView, boolean isChecked) {
        // The two branches call ViewUtils.setViewVisible with opposite flags for Save and Next.
        // Unchecking resumes per-order mode at counterSikl rather than at the first order.
        if (isChecked) {
            showAllOrdersMode();
        } else {
            ViewUtils.setViewVisible(bSave, true);
            ViewUtils.setViewVisible(bNext, false);
            showOrderAt(counterSikl);
        }
    }

    private void showAllOrdersMode() {
        ViewUtils.setViewVisible(bSave, false);
        ViewUtils.setViewVisible(bNext, true);
        tvReasonTitle.setText(getResources().getString(R.string.job_reason_failure_order_number));
        tvReasonOrderCounts.setText(getResources().getString(R.string.job_reason_orders_count_all));
    }

    /**
     * The parameter shadows the counterSikl field, and both callers pass the field's current
     * value. For 3 unscanned orders, index 2 gives orderCountNumber 3, which equals countOrders.
     * That swaps the Save/Next flags and shows "3/3".
     */
    private void showOrderAt(int counterSikl) {

        currentDTO = failedOrderJobStatusDTOArrayList.get(counterSikl);
        // For every order after the first, the adapter is notified and set again so the rows
        // rebind. selectedPosition is untouched, so the previously checked radio button stays
        // checked.
        if (counterSikl > 0) {
            reasonAdapter.notifyDataSetChanged();
            mRecyclerView.setAdapter(reasonAdapter);
            mRecyclerView.refreshDrawableState();
        }

        int orderCountNumber = counterSikl + 1;
        if (orderCountNumber == countOrders) {
            ViewUtils.setViewVisible(bSave, false);
            ViewUtils.setViewVisible(bNext, true);
        }

        String title = String.format(getResources().getString(R.string.job_reason_failure_order_number), currentDTO.getOrderNumber());
        tvReasonTitle.setText(title);
        tvReasonOrderCounts.setText(orderCountNumber + "/" + countOrders);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // Assumes the arguments Bundle and the "orderList" entry are present; a missing list would
        // fail at the size check below.
        orderJobStatusDTOArrayList = (ArrayList<OrderJobStatusDTO>) getArguments().getSerializable("orderList");
        showCancelButton = getArguments().getBoolean("showCancelButton", false);
        closeActivity = getArguments().getBoolean("closeActivity", false);
        hasFailed = getArguments().getBoolean("hasFailed", false);

        isPickup = getArguments().getBoolean("is_picked_failed", true);

        // A failed-signature flow always closes the host activity on Save and carries the
        // signature from the arguments into the posted event.
        if (hasFailed) {
            closeActivity = hasFailed;
            signatureDTO = new OrderSignatureDTO();
            signatureDTO = (OrderSignatureDTO) getArguments().getSerializable("signatureDTO");
        }

        // Only unscanned orders need a reason; scanned ones stay in the full list unchanged.
        if (orderJobStatusDTOArrayList.size() > 0) {
            for (OrderJobStatusDTO orderJobStatusDTO : orderJobStatusDTOArrayList) {
                if (!orderJobStatusDTO.isScanned()) {
                    failedOrderJobStatusDTOArrayList.add(orderJobStatusDTO);
                }
            }

        }
        counterSikl = 0;
        countOrders = failedOrderJobStatusDTOArrayList.size();

        // With no unscanned orders there is nothing to ask, so the dialog dismisses itself before
        // any view is wired.
        if (countOrders <= 0) {
            dismiss();
            return;
        }

        buildReasonList();
        showOrderAt(0);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSaveSender:
                // Save and Next both refuse to continue until a reason has been chosen; they show
                // a toast and leave the dialog open.
                if (selectedStatusOrdinalId <= 0) {
                    ToastUtils.showToast(getActivity(), getResources().getString(R.string.job_select_reason_title));
                    break;
                }
                // In per-order mode only the first unscanned order whose number matches the
                // current order, ignoring case, gets the status. In all-orders mode every
                // unscanned order gets the same status.
                if (!checkAllOrders.isChecked()) {
                    for (int k = 0; k < orderJobStatusDTOArrayList.size(); k++) {

                        if (!orderJobStatusDTOArrayList.get(k).isScanned()) {
                            if (orderJobStatusDTOArrayList.get(k).getOrderNumber().equalsIgnoreCase(currentDTO.getOrderNumber())) {
                                orderJobStatusDTOArrayList.get(k).setStatus(OrderStatus.getStatusByOrdinal(selectedStatusOrdinalId));
                                break;
                            }
                        }
                    }
                } else {

                    for (int k = 0; k < orderJobStatusDTOArrayList.size(); k++) {

                        if (!orderJobStatusDTOArrayList.get(k).isScanned()) {
                            orderJobStatusDTOArrayList.get(k).setStatus(OrderStatus.getStatusByOrdinal(selectedStatusOrdinalId));
                        }

                    }
                }

                FailedJobReasonEvent event = new FailedJobReasonEvent();

                if (hasFailed) {
                    event.setSignatureDTO(signatureDTO);
                }

                event.setLists(orderJobStatusDTOArrayList);
                // The flag is true only when every order in the list was unscanned. For example, 5
                // orders with 2 scanned give countOrders 3, which is not 5, so the flag is false.
                event.setHasFailed(countOrders == orderJobStatusDTOArrayList.size() ? true : false);
                event.setFromCompletedPage(false);
                EventBus.getDefault().post(event);
                // isAdded guards getActivity so the activity is only finished while the fragment
                // is still attached; dismiss follows in either case.
                if (closeActivity && isAdded())
                    getActivity().finish();
                dismiss();
                break;

            case R.id.btnNextSender:
                if (selectedStatusOrdinalId <= 0) {
                    ToastUtils.showToast(getActivity(), getResources().getString(R.string.job_select_reason_title));
                    break;
                }

                // Records the reason for the order currently shown before moving on, using the
                // same first-match-by-number rule as Save.
                for (int n = 0; n < orderJobStatusDTOArrayList.size(); n++) {
                    if (!orderJobStatusDTOArrayList.get(n).isScanned()) {
                        if (orderJobStatusDTOArrayList.get(n).getOrderNumber().equalsIgnoreCase(currentDTO.getOrderNumber())) {
                            orderJobStatusDTOArrayList.get(n).setStatus(OrderStatus.getStatusByOrdinal(selectedStatusOrdinalId));
                            break;
                        }

                    }
                }

                // No bounds check is made here; the button swap in showOrderAt on the last order
                // is what keeps this from being pressed again past the end.
                counterSikl = counterSikl + 1;
                showOrderAt(counterSikl);
                break;

            case R.id.tvCancel:
                dismiss();
                break;

            default:
                break;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds a plain Dialog instead of using onCreateView, and keeps the inflated layout in
        // the view field for buildReasonList to look up its children.
        Dialog dialog = new Dialog(Objects.requireNonNull(getActivity()));
        view = getActivity().getLayoutInflater().inflate(R.layout.job_failure_orders_reason_view, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // Set after setContentView so the window fills the screen rather than wrapping the
        // content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Single-choice list of reasons that only handles which radio button is shown as checked; the
     * selected status ordinal is kept by the dialog's item-touch callback.
     */
    public class ReasonAdapter extends RecyclerView.Adapter<ReasonAdapter.ReasonViewHolder> {
        /**
         * Adapter position of the checked row, or -1 before any tap; it is kept across rebinds and
         * across the per-order steps.
         */
        public int selectedPosition = -1;// no selection by default
        private Context mContext;
        private List<SelectItem> itemList;

        public ReasonAdapter(Context mContext, List<SelectItem> itemList) {
            this.mContext = mContext;
            this.itemList = itemList;
        }

        @Override
        public void onBindViewHolder(ReasonViewHolder holder, int position) {
            SelectItem selectItem = itemList.get(position);
            holder.label.setText(selectItem.getName());

            // Set selected state
            holder.radioButton.setChecked(position == selectedPosition);
        }

        @Override
        public ReasonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.radio_button_list_row_view, parent, false);

            return new ReasonViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return itemList.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        public class ReasonViewHolder extends RecyclerView.ViewHolder {
            RadioButton radioButton;
            TextView label;

            ReasonViewHolder(View itemView) {
                super(itemView);

                radioButton = itemView.findViewById(R.id.radioButton);
                label = itemView.findViewById(R.id.label);

                // The row and its radio button share one handler, so a tap on either selects the
                // row.
                View.OnClickListener l = v -> itemClicked(v);
                itemView.setOnClickListener(l);
                radioButton.setOnClickListener(l);
                FontUtils.setFont("fonts/Blogger_Sans.otf", label);

            }

            // Handle selection
            private void itemClicked(View v) {
                // Notifying the whole range rebinds every row, which unchecks the previously
                // selected radio button along with checking the new one.
                selectedPosition = getAdapterPosition();
                ReasonAdapter.this.notifyItemRangeChanged(0, itemList.size());
            }
        }

    }
}
