/*
 * Shows one page of the driver's orders as a pull-to-refresh paged list, with the page number (1
 * new, 2 on pickup, 3 on delivery, 4 closed) read from the fragment arguments. The pager turns
 * that number into order type and status filters and asks the user service for 20 orders per page,
 * and JobListAdapter draws each row. Tapping a row on pages 1 to 3 opens JobItemActivity.
 * JobRefresh events received while the view exists force a reload from the database, and a 401
 * response raises a dialog whose button logs the driver out.
 */
package com.miretor.wingdriver.ui.job;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wingdriver.data.JobRefresh;
import com.miretor.wingdriver.data.OrderStatus;
import com.miretor.wingdriver.data.OrderType;
import com.miretor.wingdriver.data.OrdersPager;
import com.miretor.wingdriver.data.ResourcePager;
import com.miretor.wingdriver.data.client.PageIterator;
import com.miretor.wingdriver.data.client.RequestException;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.ui.BaseActivity2;
import com.miretor.wingdriver.ui.PagedListFragment;
import com.miretor.wingdriver.utility.BaseListAdapter;
import com.shipox.driver.R;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class JobListFragment extends PagedListFragment<OrderItem> {

    /**
     * Page selector shared by the filters, the click handler and the empty text; it stays 1 until
     * onViewCreated reads the argument.
     */
    private int pageArg = 1;

    /**
     * Dismisses by hand because the dialog is built with autoDismiss off. A BaseActivity2 host
     * logs out, any other host is finished, and a detached fragment, whose getActivity is null,
     * does nothing beyond the dismiss.
     */
    private void dismissAndExit(MaterialDialog materialDialog_,  DialogAction dialogAction) {
        materialDialog_.dismiss();
        if (getActivity() instanceof BaseActivity2) {
            ((BaseActivity2) getActivity()).logout();
        } else {
            if (getActivity() != null)
                getActivity().finish();
        }
    }


    /**
     * Stores the page under ARG_JOB_PAGE so it survives fragment re-creation; onViewCreated reads
     * it back under the same key.
     */
    public static JobListFragment newInstance(int page) {
        Bundle arguments = new Bundle();
        arguments.putInt("ARG_JOB_PAGE", page);
        JobListFragment fragment = new JobListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }


    private void openJobItem(OrderItem item) {
        // A null row posts JobRefresh, which this fragment's own subscriber receives while
        // registered and answers with a forced reload.
        if (item == null) {
            EventBus.getDefault().post(new JobRefresh());
            return;
        }
        // Page 4 and any other page value open nothing. The cast needs OrderItem to be Parcelable
        // at run time, or it throws ClassCastException.
        if (pageArg == 1 || pageArg == 2 || pageArg == 3) {
            Intent intent = new Intent(getActivity(), JobItemActivity.class);
            intent.putExtra("order", (Parcelable) item);
            startActivity(intent);
        }
    }

    @Override
    public void onListItemClick(final ListView list, final View view, final int position, final long id) {
        openJobItem((OrderItem) list.getItemAtPosition(position));
    }

    @Override
    protected void onRefresh() {
        reloadFromDbForced();
    }

    @Override
    protected ResourcePager<OrderItem> createPager() {
        return new OrdersPager() {
            @Override
            public PageIterator<OrderItem> createIterator(int page, Bundle args) throws Exception {
                // A page outside 1 to 4 keeps both lists empty and still sends the request.
                List<OrderType> orderTypes = Collections.emptyList();
                List<OrderStatus> orderStatuses = Collections.emptyList();
                if (pageArg == 1) {//new orders
                    orderTypes = Arrays.asList(OrderType.DELIVERY, OrderType.PICKUP);
                    orderStatuses = Arrays.asList(OrderStatus.UNASSIGNED, OrderStatus.NEW_ORDER, OrderStatus.PENDING_ASSIGN_TO_COURIER, OrderStatus.ASSIGNED_TO_COURIER);
                } else if (pageArg == 2) {//on pickup
                    orderTypes = Collections.singletonList(OrderType.PICKUP);
                    orderStatuses = Arrays.asList(OrderStatus.ACCEPTED, OrderStatus.ON_PICK_UP, OrderStatus.ARRIVED, OrderStatus.DISPATCHED, OrderStatus.PICKED_UP);
                } else if (pageArg == 3) {//on delivery
                    orderTypes = Collections.singletonList(OrderType.DELIVERY);
                    // Same statuses as page 2 minus PICKED_UP, but for delivery orders.
                    orderStatuses = Arrays.asList(OrderStatus.ACCEPTED, OrderStatus.ON_PICK_UP, OrderStatus.ARRIVED, OrderStatus.DISPATCHED);
                } else if (pageArg == 4) {//closed orders
                    orderTypes = Arrays.asList(OrderType.DELIVERY, OrderType.PICKUP);
                    orderStatuses = Arrays.asList(OrderStatus.COMPLETED, OrderStatus.CANCELLED, OrderStatus.DELIVER_FAILED, OrderStatus.PICKUP_FAILED, OrderStatus.ALL_FAILED, OrderStatus.PARTIAL_COMPLETE);
                }
                // Requests 20 orders per page and passes pageArg along with the filters.
                return userService.getOrders(page, pageArg, orderStatuses, orderTypes, 20);
            }
        };
    }

    public void showAlreadyLoggedDialog(Activity ac) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(ac);
        builder.title(R.string.oops);
        // Neither cancelable nor auto-dismissed, so the positive button is the only way out, and
        // its handler dismisses and exits.
        builder.cancelable(false);
        builder.content(R.string.msg_you_are_already_logged);
        builder.onPositive((dialog, which) -> {
            dismissAndExit(dialog, which);
        });
        builder.autoDismiss(false);
        builder.positiveText(R.string.log_in);
        builder.positiveColor(Color.parseColor("#2e3359"));
        MaterialDialog materialDialog = builder.build();
        materialDialog.show();
    }

    @Override
    protected BaseListAdapter<OrderItem> createWrappedAdapter(List<OrderItem> items) {
        return new JobListAdapter(getActivity(), items, getLayoutInflater());
    }


    @Override
    public void onDestroyView() {
        try {
            // Unregisters with the view, pairing with the register in onViewCreated so events do
            // not reach a fragment without a list; errors such as not being registered are printed
            // and ignored.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(JobRefresh event) {
        reloadFromDbForced();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Read before super.onViewCreated; a missing argument gives page 1.
        this.pageArg = getArguments().getInt("ARG_JOB_PAGE", 1);
        super.onViewCreated(view, savedInstanceState);

        switch (pageArg) {
            case 1:
                setEmptyText(R.string.new_job_empty_title);
                break;
            case 2:
            case 3:
                setEmptyText(R.string.no_job_data);
                break;
            case 4:
                setEmptyText(R.string.close_job_empty_message);
                break;
            // Unknown pages get the new-orders empty text.
            default:
                setEmptyText(R.string.new_job_empty_title);
                break;
        }
        listView.setDividerHeight(0);
        listView.setOnScrollListener(this);
        try {
            // Exceptions here, such as registering twice, are printed and ignored.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getErrorMessageRes(Exception e) {
        // Maps a failure to a message resource, with side effects. A RequestException with status
        // 401 shows the logged-in dialog and returns its message; one with any other status, or
        // any error that is neither kind, returns the no-connection message; an IOException first
        // redraws the view and stops the refresh spinner, then returns the same no-connection
        // message.
        if (e instanceof RequestException) {
            if (((RequestException) e).getStatus() == 401) {
                showAlreadyLoggedDialog(getActivity());
                return R.string.msg_you_are_already_logged;
            }
        } else if (e instanceof IOException) {
            updateView();
            refreshLayout.setRefreshing(false);
        }
        return R.string.no_internet_con;
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected int getLoadingMessageRes() {
        return R.string.loading;
    }
}
