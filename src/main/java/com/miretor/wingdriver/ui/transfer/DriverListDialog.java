/*
 * Shows a full-screen dialog that lists drivers from the server, a page at a time, and lets the
 * user pick one to receive the scanned orders. The first page is loaded once the views exist, and
 * later loads come from pull-to-refresh, search edits and scrolling to the end. Each load runs
 * through a DriverListLoader, and its callbacks fill two parallel lists. The fields page,
 * canLoadMore and loadSeq are shared between these triggers and the callbacks. Tapping a row opens
 * a confirmation naming the order count, and confirming posts the chosen DriverInfo on the default
 * EventBus and closes the dialog.
 */
package com.miretor.wingdriver.ui.transfer;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wingdriver.App;
import com.miretor.wingdriver.data.DriverInfo;
import com.miretor.wingdriver.data.client.RequestException;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.ui.BaseActivity2;
import com.miretor.wingdriver.utility.FontUtils;
import com.miretor.wingdriver.utility.ToastUtils;
import com.miretor.wingdriver.utility.UiUtils;
import com.shipox.driver.R;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

public class DriverListDialog extends DialogFragment implements AdapterView.OnItemClickListener {
    /**
     * Filled by injectDependencies from onCreateDialog, which DialogFragment calls before
     * onCreateView, so it is set before the first load.
     */
    @Inject
    UserService userService;

    /**
     * Row lookup for taps; it is cleared and appended in step with tempList, so a tapped position
     * indexes the same driver the adapter shows.
     */
    private List<DriverInfo> list = new ArrayList<>();
    /**
     * Backs the adapter; notifyDataSetChanged is called after each change to it.
     */
    private List<DriverInfo> tempList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private EditText etSearch;
    private Toolbar toolbar;
    private SwipeRefreshLayout swipeRefresh;
    private DriverAdapter adapter;
    private View view;
    /**
     * Index of the next page to request. It is reset to 0 by refresh and search, and is raised
     * only after a non-empty reply.
     */
    private int page = 0;
    /**
     * Number of the newest request. Replies to older requests are ignored.
     */
    private int loadSeq = 0;
    /**
     * Guards the scroll trigger. It is cleared when a scroll load starts or an empty page arrives,
     * and set again on a non-empty page or an error.
     */
    private boolean canLoadMore = true;
    /**
     * Read from the "Order_count" argument; used in the title, the toolbar subtitle and the
     * confirmation message.
     */
    private Integer countOrders;

    /**
     * The view parameter is not used; the keyboard is hidden from the fragment's root view, and
     * the dismissal is posted 100 ms later on the current thread's looper.
     */
    private void hideKeyboardAndDismiss(View view) {
        if (getView() != null) {
            UiUtils.hideKeyboard(getView());
        }

        new Handler().postDelayed(this::dismissDialog, 100);
    }

    /**
     * This runs from a delayed post, when the fragment state may already be saved;
     * dismissAllowingStateLoss does not throw in that case, unlike dismiss.
     */
    private void dismissDialog() {
        dismissAllowingStateLoss();
    }

    /**
     * Pull-to-refresh handler; with page 0 the reply replaces the rows instead of appending.
     */
    private void resetAndReload() {
        page = 0;
        loadDrivers();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated comes after onCreateView, so swipeRefresh and etSearch, which
        // loadDrivers reads, are already assigned.
        loadDrivers();
    }

    private void setupAdapter() {
        // Second call to setupTitle; onCreateView already called it, and it only resets the same
        // text.
        setupTitle();
        adapter = new DriverAdapter(getActivity(), tempList);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * The DriverInfo object itself is the event, so subscribers receive it by its type.
     */
    private void confirmDriver( DriverInfo selectedDriver) {
        EventBus.getDefault().post(selectedDriver);
        dismiss();
    }

    private void showConfirmDialog(DriverInfo driver) {
        // The count goes in as text, so a missing argument shows as "0".
        String message = getString(R.string.transfer_alert_message_desc, String.valueOf(countOrders), driver.getDrivername());
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(Objects.requireNonNull(getActivity()));
        dialog.content(message)
                .positiveText(R.string.transfer_button)
                .positiveColor(Color.GREEN)
                .negativeText(R.string.cancel_upper)
                .negativeColor(Color.BLACK)
                .onPositive((dialog1, which) -> onConfirm(driver, dialog1, which))
                .onNegative((dialog12, which) -> dialog12.dismiss());
        dialog.build().show();
    }

    /**
     * The dialog and button arguments are ignored; confirming always posts the event and
     * dismisses.
     */
    private void onConfirm(DriverInfo selectedDriver, MaterialDialog dialog, DialogAction which) {
        confirmDriver(selectedDriver);
    }

    private void loadDrivers() {
        // The spinner is shown only for page-0 loads; scroll loads run without it, but each reply
        // still clears it.
        if (page == 0) {
            swipeRefresh.setRefreshing(true);
        }

        // Example: typing "a" then "ab" starts loads 1 and 2; if reply 1 arrives after load 2
        // began, seq is 1 while loadSeq is 2, so both callbacks return early.
        final int seq = ++loadSeq;
        //load from server
        new DriverListLoader(getActivity(), userService, page, etSearch.getText().toString()) {

            @Override
            protected void onSuccess(List<DriverInfo> drivers) throws Exception {
                super.onSuccess(drivers);
                if (seq != loadSeq) {
                    return;
                }
                // The spinner is cleared for every current reply, whichever trigger started it.
                swipeRefresh.setRefreshing(false);

                // On an empty later page the rows and page stay as they were; an empty first page
                // clears the rows. Either way scrolling no longer loads.
                if (drivers.isEmpty()) {
                    canLoadMore = false;
                    if (page == 0) {
                        list.clear();
                        tempList.clear();
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    canLoadMore = true;
                    // Page 0 means a refresh or new search, so old rows are dropped before the new
                    // ones are added.
                    if (page == 0) {
                        list.clear();
                        tempList.clear();
                    }

                    list.addAll(drivers);
                    tempList.addAll(drivers);
                    adapter.notifyDataSetChanged();
                    // Example: a first reply of 20 rows moves page from 0 to 1, so the next scroll
                    // asks for page 1.
                    page++;
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                if (seq != loadSeq) {
                    return;
                }
                swipeRefresh.setRefreshing(false);
                // Scrolling is enabled again so the user can retry, and page is unchanged, so the
                // retry asks for the same page.
                canLoadMore = true;

                if (e instanceof RequestException) {
                    RequestException rex = (RequestException) e;
                    // A 401 status shows the host activity's logged-in dialog when the host is a
                    // BaseActivity2, and otherwise closes the host.
                    if (rex.getStatus() == 401) {
                        if (getActivity() instanceof BaseActivity2) {
                            BaseActivity2 activity = (BaseActivity2) getActivity();
                            activity.showAlreadyLoggedInDialog(activity);
                        } else {
                            getActivity().finish();
                        }
                    } else {
                        ToastUtils.showMessage(getActivity(), rex.getMessage());
                    }

                } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                    ToastUtils.showMessageRes(getActivity(), R.string.no_internet_con);
                } else {
                    // Every other exception gets the generic error text.
                    ToastUtils.showMessageRes(getActivity(), R.string.error);
                }
            }

        }.start();
    }

    private void setupTitle() {
        // Looks up views in the layout held in the view field, which onCreateView sets to the
        // layout it returns.
        TextView titleDialog = view.findViewById(R.id.titleDialog);
        TextView countScanOrders = view.findViewById(R.id.countScanOrders);

        // Both views get the font from this asset path.
        FontUtils.applyFont("fonts/Blogger_Sans.otf", titleDialog, countScanOrders);
        countScanOrders.setText(getString(R.string.count_scanned_orders, String.valueOf(countOrders)));
    }

    private void setupToolbar() {
        // The toolbar is set up only when the host is an AppCompatActivity, and it then becomes
        // the host's support action bar.
        if (getActivity() instanceof AppCompatActivity) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
            Drawable upArrow = ContextCompat.getDrawable(getContext(), R.drawable.ic_close_icon);
            // The close icon is tinted white with SRC_IN, so its shape keeps and only its colour
            // changes.
            upArrow.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            toolbar.setNavigationIcon(upArrow);
            toolbar.setNavigationOnClickListener(this::hideKeyboardAndDismiss);
            // This subtitle is built from a literal string, not a string resource, so it is not
            // translated.
            toolbar.setSubtitle(countOrders + " Orders Scanned");
        }
    }

    /**
     * The application context must be the App class, or the cast throws.
     */
    private void injectDependencies() {
        ((App) getContext().getApplicationContext()).getApplicationComponent()
                .inject(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getActivity must be non-null here; requireNonNull throws otherwise.
        Dialog dialog = new Dialog(Objects.requireNonNull(getActivity()));
        // The view field is later set by onCreateView to the layout that DialogFragment shows.
        view = getActivity().getLayoutInflater().inflate(R.layout.driver_list_view, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // MATCH_PARENT on both sides makes the window fill the screen.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        //dependency injection
        injectDependencies();

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.driver_list_view, container, false);
        this.view = view;
        // The arguments bundle must be set; a missing key reads as 0.
        countOrders = getArguments().getInt("Order_count");

        //set action bar
        toolbar = view.findViewById(R.id.toolbar);
        // countOrders has to be read before these two calls, since both put it into text.
        setupTitle();
        setupToolbar();

        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(this::resetAndReload);

        mRecyclerView = view.findViewById(R.id.driver_list);
        final LinearLayoutManager lManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(lManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(Objects.requireNonNull(getActivity()), LinearLayoutManager.VERTICAL));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), mRecyclerView, new ItemClickCallback() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // list holds the same rows as the adapter, so the position maps to the
                        // tapped driver.
                        DriverInfo selectedDriver = list.get(position);
                        showConfirmDialog(selectedDriver);
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                })
        );
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls (dy greater than 0) can start a load.
                if (dy > 0) {
                    int pastVisibleItems = lManager.getChildCount();
                    int visibleItemCount = lManager.getItemCount();
                    int totalItemCount = lManager.findFirstVisibleItemPosition();

                    // The test is itemCount <= childCount + firstVisiblePosition. Example: with 20
                    // rows, first visible 12 and 8 children, 20 <= 20 loads the next page, and
                    // canLoadMore drops first so further scrolling does not fire again until a
                    // reply arrives.
                    if (canLoadMore && (visibleItemCount <= (pastVisibleItems + totalItemCount))) {
                        canLoadMore = false;
                        loadDrivers();
                    }
                }
            }
        });

        setupAdapter();

        // loadDrivers reads etSearch, so no load can run before this assignment.
        etSearch = view.findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every keystroke restarts from page 0, and loadSeq drops the replies of earlier
                // keystrokes.
                page = 0;
                loadDrivers();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        return view;
    }
}
