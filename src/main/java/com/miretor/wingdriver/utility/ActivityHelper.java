package com.miretor.wingdriver.utility;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.miretor.wingdriver.ui.menu.AccountsMenuFragment;
import com.miretor.wingdriver.ui.menu.MainNavFragment;

import java.util.Arrays;
import java.util.List;

/**
 * What an activity's navigation drawer holds.
 */
public final class ActivityHelper {

    private ActivityHelper() {
    }

    /**
     * The drawer pages: the main navigation, then the accounts menu.
     */
    public static List<Fragment> drawerPages(Activity activity) {
        return Arrays.asList(new MainNavFragment(), new AccountsMenuFragment());
    }
}
