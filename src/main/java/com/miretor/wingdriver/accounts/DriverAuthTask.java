package com.miretor.wingdriver.accounts;

import android.content.Context;

import com.miretor.wingdriver.data.Driver;
import com.miretor.wingdriver.data.User;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.utility.DialogCallback;
import com.shipox.driver.R;

/**
 * Creates the driver profile for an existing user, authorised by the user's session id. The
 * result is the new driver, or null when the server returned none.
 */
public class DriverAuthTask extends DialogCallback<Driver> {

    private final UserService userService;
    private final User user;

    public DriverAuthTask(Context context, UserService userService, User user) {
        super(context);
        this.userService = userService;
        this.user = user;
    }

    @Override
    public Driver call() throws Exception {
        return userService.createProfile(user);
    }

    /**
     * Shows the progress dialog, then runs the task; returns this for chaining.
     */
    public DriverAuthTask start() {
        showDialog(R.string.login_activity_authenticating);
        execute();
        return this;
    }
}
