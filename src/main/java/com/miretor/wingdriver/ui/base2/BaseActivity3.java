/*
 * The only state kept is the shadow flag. Every other helper reads the action bar, the layout or
 * the starting intent afresh each time it is called.
 */
package com.miretor.wingdriver.ui.base2;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.shipox.driver.R;

import java.io.Serializable;

/**
 * Root of the app's activities: toolbar set-up, the action bar shadow, locking the navigation
 * drawer (R.id.drawer, when the layout has one) and typed reads of the starting intent's extras.
 */
public class BaseActivity3 extends AppCompatActivity {
    /**
     * Starts true, but nothing applies it to the action bar until setShadowVisible is called.
     */
    private boolean shadowVisible = true;

    public void setupToolbar(Toolbar toolbar) {
        // A null toolbar leaves the current action bar unchanged.
        if (toolbar != null) setSupportActionBar(toolbar);
    }

    public ActionBar getActionBarCompat() {
        return getSupportActionBar();
    }

    public boolean getShadowVisible() {
        return shadowVisible;
    }

    public void setShadowVisible(boolean visible) {
        shadowVisible = visible;
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // 4 dp converted to pixels, so at density 2.0 the elevation is 8 px; hidden means 0.
            // The flag is kept even when there is no action bar.
            actionBar.setElevation(visible ? 4 * getResources().getDisplayMetrics().density : 0);
        }
    }

    /**
     * false keeps the navigation drawer closed and locked.
     */
    public void setNavigationEnabled(boolean enabled) {
        // Layouts without R.id.drawer ignore the call.
        DrawerLayout drawer = findViewById(R.id.drawer);
        if (drawer != null) {
            drawer.setDrawerLockMode(enabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    public Object getExtra(String key) {
        Bundle extras = getIntent().getExtras();
        // Gives null for a missing key, for an extra stored as null, and when the intent has no
        // extras at all.
        return extras != null ? extras.get(key) : null;
    }

    public String getExtraString(String key) {
        return getIntent().getStringExtra(key);
    }

    public Serializable getExtraSerializable(String key) {
        return getIntent().getSerializableExtra(key);
    }

    public int getExtraInteger(String key) {
        // A missing key reads as 0, the same as a stored 0.
        return getIntent().getIntExtra(key, 0);
    }

    public Long getExtraLong(String key) {
        // A missing key gives null rather than 0, so callers can tell an absent value from a
        // stored 0.
        return getIntent().hasExtra(key) ? getIntent().getLongExtra(key, 0) : null;
    }

    public Parcelable getExtraParcelable(String key) {
        return getIntent().getParcelableExtra(key);
    }
}
