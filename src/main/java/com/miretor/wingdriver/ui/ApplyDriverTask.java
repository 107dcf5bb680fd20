/*
 * Submits a driver application through PublicService.applyAsDriver and yields the Driver it
 * returns. executeWithLoading shows the loading dialog and then starts the task.
 */
package com.miretor.wingdriver.ui;

import android.content.Context;

import com.miretor.wingdriver.data.Driver;
import com.miretor.wingdriver.data.client.PublicService;
import com.miretor.wingdriver.utility.ProgressDialogTask;
import com.shipox.driver.R;

public class ApplyDriverTask extends ProgressDialogTask<Driver> {

    private Driver driver;
    private PublicService publicService;

    /**
     * Protected, so only code in this package or subclasses can create it.
     */
    protected ApplyDriverTask(Context context, PublicService publicService, Driver driver) {
        super(context);
        this.driver = driver;
        this.publicService = publicService;
    }

    @Override
    public Driver call() throws Exception {
        return publicService.applyAsDriver(driver);
    }

    public ApplyDriverTask executeWithLoading() {
        showDialog(R.string.loading);
        execute();
        // Returns the started task so callers can chain on it or keep it.
        return this;
    }

}
