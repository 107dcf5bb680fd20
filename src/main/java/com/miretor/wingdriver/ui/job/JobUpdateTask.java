/*
 * Sends one job status update for the signed-in account through the user service as a background
 * task, showing an updating dialog while it runs.
 */
package com.miretor.wingdriver.ui.job;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wingdriver.data.JobUpdateDTO;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.utility.AccountDialogCallback;
import com.shipox.driver.R;

public class JobUpdateTask extends AccountDialogCallback<Boolean> {

    private JobUpdateDTO dto;
    UserService userService;


    public JobUpdateTask(Context context, UserService userService, JobUpdateDTO dto) {
        super(context);
        this.dto = dto;
        this.userService = userService;
    }

    @Override
    protected Boolean run(Account account) throws Exception {
        return userService.updateJobStatus(dto);
    }

    /**
     * Shows the dialog before execute so it is up when the work starts; returning this lets
     * callers chain the call after construction.
     */
    public JobUpdateTask start() {
        showDialog(R.string.message_updating);
        execute();
        return this;
    }


}
