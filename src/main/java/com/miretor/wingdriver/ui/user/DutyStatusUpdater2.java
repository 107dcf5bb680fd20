/*
 * Sends a duty status along with a Location to UserService for an account, and yields the Boolean
 * the service returns.
 */
package com.miretor.wingdriver.ui.user;

import android.accounts.Account;
import android.content.Context;
import android.location.Location;

import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.utility.AccountDialogCallback;
import com.shipox.driver.R;

public class DutyStatusUpdater2 extends AccountDialogCallback<Boolean> {
    UserService userService;
    Location location;
    String dutyStatus;

    public DutyStatusUpdater2(Context context, UserService userService, Location location, String dutyStatus) {
        super(context);
        this.location = location;
        this.userService = userService;
        this.dutyStatus = dutyStatus;
    }

    @Override
    protected Boolean run(Account account) throws Exception {
        return this.userService
                .updateDutyStatusByLocation(location, dutyStatus);
    }

    /**
     * Shows the updating message through AccountDialogCallback before starting, then returns this
     * so callers can keep the reference.
     */
    public DutyStatusUpdater2 executeWithMessage() {
        showDialog(R.string.message_updating);
        execute();
        return this;
    }

}
