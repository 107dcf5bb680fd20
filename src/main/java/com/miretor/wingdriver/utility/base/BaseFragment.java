package com.miretor.wingdriver.utility.base;

import android.os.Bundle;

import com.miretor.wingdriver.data.client.PublicService;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.ui.BaseInjectFragment;

/**
 * Base of the registration steps. The services come from BaseInjectFragment's injection;
 * accountApi and serviceProvider are the names the steps use for the public service, apiService
 * the one for the user service. All are set once onCreate has run.
 */
public class BaseFragment extends BaseInjectFragment {
    protected PublicService accountApi;
    protected PublicService serviceProvider;
    protected UserService apiService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountApi = publicService;
        serviceProvider = publicService;
        apiService = userService;
    }
}
