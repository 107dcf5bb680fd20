package com.miretor.wingdriver.accounts;

import androidx.fragment.app.Fragment;

import com.miretor.wingdriver.data.client.UserService;

import javax.inject.Inject;

/**
 * Base for account screens; the component's injectAccountFragment sets the user service.
 */
public class AccountFragment extends Fragment {

    @Inject
    protected UserService userService;
}
