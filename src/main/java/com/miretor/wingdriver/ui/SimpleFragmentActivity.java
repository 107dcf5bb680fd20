/*
 * Generic host activity that shows one of three pages, chosen by a ViewContentType passed as the
 * "extra" serializable: about, settings or roster. start builds that intent. onCreate reads the
 * type, sets the matching title and adds the page fragment only on a fresh start, so restored
 * fragments stay in place after recreation. Activity results are passed on to every hosted
 * fragment.
 */
package com.miretor.wingdriver.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.miretor.wingdriver.ui.base.BaseActivity;
import com.miretor.wingdriver.ui.base.presenter.common.RequestPresenter;
import com.miretor.wingdriver.ui.delivery.dto.ViewContentType;
import com.miretor.wingdriver.ui.roster.RosterFragment;
import com.miretor.wingdriver.ui.settings.SettingsNewFragment;
import com.miretor.wingdriver.utility.BundleBuilder;
import com.shipox.driver.R;

import net.grandcentrix.thirtyinch.TiPresenter;

public class SimpleFragmentActivity extends BaseActivity {
    /**
     * Stays ABOUT only when the intent carries no extras; the extra is read on every creation.
     */
    ViewContentType contentType = ViewContentType.ABOUT;

    @Override
    protected int getLayoutResId() {
        return R.layout.simple_activity_layout;
    }

    @Override
    protected boolean hasMenu() {
        return false;
    }

    @Override
    protected boolean showBackButton() {
        return true;
    }

    @Override
    protected boolean showToolbar() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else super.onBackPressed();
    }

    @Override
    public TiPresenter providePresenter() {
        return new RequestPresenter<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extrasBundle = getIntent().getExtras();
        if (extrasBundle != null) {
            // If the bundle exists but lacks this key, the cast yields null, none of the branches
            // below match, and no title or page is set.
            contentType = (ViewContentType) extrasBundle.getSerializable("extra");
        } else if (null == savedInstanceState) finish();
        if (ViewContentType.ABOUT.equals(contentType)) {
            setTitle(R.string.about_wing);
            // A restored instance skips the add, because the fragment manager brings back the
            // earlier fragment itself.
            if (null == savedInstanceState) addFragment(new AboutFragment(), "about");
        } else if (ViewContentType.SETTINGS.equals(contentType)) {
            setTitle(R.string.settings);
            if (null == savedInstanceState) addFragment(SettingsNewFragment.newInstance(), "settings");
        } else if (ViewContentType.ROSTER.equals(contentType)) {
            setTitle(R.string.roster_title);
            if (null == savedInstanceState) addFragment(RosterFragment.newInstance(), "RosterFragment");
        }
    }

    /**
     * The roster starts its check-in scan through this activity (request 2): the hosted page reads the result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every fragment gets each result, so a fragment must check the request code before acting
        // on it.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void addFragment(Fragment fragment, String tag) {
        if (null != fragment) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // replace swaps out whatever is in ordersContainer, and the back-stack entry means the
            // next back pops this transaction.
            transaction.replace(R.id.ordersContainer, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    /**
     * Serializes the content type under the "extra" key that onCreate reads back.
     */
    public static void start(Context context, ViewContentType contentType) {
        Intent intent = new Intent(context, SimpleFragmentActivity.class);
        BundleBuilder bundleBuilder = BundleBuilder.create();
        bundleBuilder.putSerializable("extra", contentType);
        intent.putExtras(bundleBuilder.build());
        context.startActivity(intent);
    }
}
