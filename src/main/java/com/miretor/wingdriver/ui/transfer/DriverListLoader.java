/*
 * Fetches one page of drivers matching a search text as a background account-bound call. The page
 * and text are fixed at construction, run passes them to UserService.getDrivers, and the result
 * goes to the callbacks of AccountDialogCallback, which the caller overrides.
 */
package com.miretor.wingdriver.ui.transfer;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wingdriver.data.DriverInfo;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.utility.AccountDialogCallback;

import java.util.List;

public class DriverListLoader extends AccountDialogCallback<List<DriverInfo>> {

    UserService userService;
    private int page;
    private String searchText;

    public DriverListLoader(Context context, UserService service, int page, String searchText) {
        super(context);
        this.userService = service;
        this.page = page;
        this.searchText = searchText;
    }

    @Override
    protected List<DriverInfo> run(Account accountInfo) throws Exception {
        return userService.getDrivers(page, searchText);
    }

    /**
     * Returns the loader itself so the call can end a construction chain.
     */
    public DriverListLoader start() {
        execute();
        return this;
    }
}
