package com.miretor.wingdriver.ui.job;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.miretor.wingdriver.data.FailedJobReasonEvent;
import com.miretor.wingdriver.data.JobRefresh;
import com.miretor.wingdriver.data.JobUpdateDTO;
import com.miretor.wingdriver.data.OrderJobStatusDTO;
import com.miretor.wingdriver.data.OrderStatus;
import com.miretor.wingdriver.data.client.RequestException;
import com.miretor.wingdriver.db.model.Location;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.ui.BaseActivity2;
import com.miretor.wingdriver.utility.ToastUtils;
import com.miretor.wingdriver.utility.ViewUtils;
import com.shipox.driver.R;

import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One job from the job list (extra "order"). A new job can be accepted; an accepted one is scanned
 * with the camera or the laser scanner in CompleteJobScanActivity. The scan flow ends with a
 * FailedJobReasonEvent (from PickupSignatureJobActivity or FailedOrdersReasonDialog), which this
 * screen sends to the server as the job's new status through JobUpdateTask.
 */
public class JobItemActivity extends BaseActivity2 implements View.OnClickListener {

    private OrderItem job;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.job_item_view);
        Toolbar toolbar = findViewById(R.id.screen_default_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.job_number);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back_icon);
        }
        setNavigationEnabled(false);

        job = (OrderItem) getExtraParcelable("order");
        if (job == null) {
            finish();
            return;
        }
        bindJob();
        EventBus.getDefault().register(this);
    }

    private void bindJob() {
        ((TextView) findViewById(R.id.tvJobNumber)).setText(job.getOrderNumber());
        ((TextView) findViewById(R.id.tvJobStatus)).setText(OrderStatus.getName(this, job.getStatus()));
        Location location = job.getLocation(true);
        ((TextView) findViewById(R.id.tvAddressName)).setText(location != null ? location.getAddress() : "");
        ((TextView) findViewById(R.id.tvShipAmount)).setText(String.valueOf(job.getOrder_count()));

        // A new job is accepted first; only an accepted job is scanned.
        boolean isNew = OrderStatus.getNewStatuses().contains(job.getStatus());
        Button btnAccept = findViewById(R.id.btnAccept);
        Button btnScanPhoto = findViewById(R.id.btnScanPhoto);
        Button btnLaserScan = findViewById(R.id.btnLaserScan);
        ViewUtils.setGone(btnAccept, !isNew);
        ViewUtils.setGone(btnScanPhoto, isNew);
        ViewUtils.setGone(btnLaserScan, isNew);
        btnAccept.setOnClickListener(this);
        btnScanPhoto.setOnClickListener(this);
        btnLaserScan.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAccept:
                JobUpdateDTO dto = new JobUpdateDTO();
                dto.setId(job.getId());
                dto.setStatus(OrderStatus.ACCEPTED);
                updateJob(dto);
                break;
            case R.id.btnScanPhoto:
                openScan(false);
                break;
            case R.id.btnLaserScan:
                openScan(true);
                break;
        }
    }

    /**
     * Loads the job's orders and hands them to the scan screen through its OrderDataHolder, so the
     * scan screen starts with the list it matches the codes against.
     */
    private void openScan(boolean laserScan) {
        new JobItemsLoader(this, userService, job.getId()) {
            @Override
            protected void onSuccess(ArrayList<OrderItem> orderItems) throws Exception {
                super.onSuccess(orderItems);
                CompleteJobScanActivity.OrderDataHolder.setData(orderItems);
                Intent intent = new Intent(JobItemActivity.this, CompleteJobScanActivity.class);
                intent.putExtra("jobId", job.getId());
                intent.putExtra("laserScan", laserScan);
                startActivity(intent);
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                ToastUtils.showToastResource(JobItemActivity.this, e instanceof IOException ? R.string.no_internet_con : R.string.error);
            }
        }.loadJobItems();
    }

    /**
     * The scan flow's result: every order's status (scanned ones picked up, the rest with their
     * failure reason) and the sender signature when one was taken. No scanned order fails the
     * job's pickup; a failure reason on some orders completes it partially.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FailedJobReasonEvent event) {
        OrderStatus status = OrderStatus.COMPLETED;
        if (Boolean.TRUE.equals(event.getHasFailed())) {
            status = OrderStatus.PICKUP_FAILED;
        } else if (event.getLists() != null) {
            for (OrderJobStatusDTO item : event.getLists()) {
                if (!item.isScanned()) {
                    status = OrderStatus.PARTIAL_COMPLETE;
                    break;
                }
            }
        }
        JobUpdateDTO dto = new JobUpdateDTO();
        dto.setId(job.getId());
        dto.setStatus(status);
        dto.setSignatureDTO(event.getSignatureDTO());
        dto.setJobStatuses(event.getLists());
        updateJob(dto);
    }

    private void updateJob(JobUpdateDTO dto) {
        new JobUpdateTask(this, userService, dto) {
            @Override
            protected void onSuccess(Boolean updated) throws Exception {
                super.onSuccess(updated);
                if (Boolean.TRUE.equals(updated)) {
                    ToastUtils.showToastResource(JobItemActivity.this, R.string.success_updated);
                    EventBus.getDefault().post(new JobRefresh());
                    finish();
                } else {
                    ToastUtils.showToastResource(JobItemActivity.this, R.string.error);
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                if (e instanceof RequestException) {
                    RequestException requestException = (RequestException) e;
                    if (requestException.getStatus() == 401) {
                        showAlreadyLoggedInDialog(JobItemActivity.this);
                    } else {
                        ToastUtils.showToast(JobItemActivity.this, requestException.getMessage());
                    }
                } else if (e instanceof IOException) {
                    ToastUtils.showToastResource(JobItemActivity.this, R.string.no_internet_con);
                } else {
                    ToastUtils.showToastResource(JobItemActivity.this, R.string.error);
                }
            }
        }.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
