/*
 * Fetches the wing contact phone data in the background while a loading dialog is shown. The
 * constructor asks the application's component to inject userService, so the context's application
 * must be App, and call reads that field. startLoad shows the dialog, starts execution and returns
 * the task for chaining.
 */
package com.miretor.wingdriver.ui.user;

import android.content.Context;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.data.ContactWing;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.utility.DialogCallback;
import com.shipox.driver.R;

import javax.inject.Inject;

public class ContactWingTask extends DialogCallback<ContactWing> {
    @Inject
    UserService userService;

    public ContactWingTask(Context context) {
        super(context);
        // Must run in the constructor, because call uses userService and would fail on a null
        // field without it.
        injectDependencies();
    }

    private void injectDependencies() {
        App app = (App) getContext().getApplicationContext();
        app.getApplicationComponent().inject(this);
    }

    @Override
    public ContactWing call() throws Exception {
        return userService.getWingPhoneNumber();
    }

    public ContactWingTask startLoad() {
        showDialog(R.string.loading);
        execute();
        return this;
    }
}
