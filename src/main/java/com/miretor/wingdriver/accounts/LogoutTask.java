package com.miretor.wingdriver.accounts;

import android.content.Context;

import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.utility.DialogCallback;

/**
 * Ends the session on the server. The result is whether the server accepted the logout; the
 * local cleanup is LogoutService's job.
 */
public class LogoutTask extends DialogCallback<Boolean> {

    private final UserService userService;

    public LogoutTask(Context context, UserService userService) {
        super(context);
        this.userService = userService;
    }

    @Override
    public Boolean call() throws Exception {
        return userService.logout();
    }
}
