/*
 * Fetches the signed-in driver's profile for an account through AccountCallback, and also stores
 * the marketplace settings in AppPreferences on the way.
 */
package com.miretor.wingdriver.ui.user;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wingdriver.accounts.AccountCallback;
import com.miretor.wingdriver.data.Driver;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.utility.AppPreferences;

import java.io.IOException;

import org.json.JSONException;

public class DriverProfileLoader extends AccountCallback<Driver> {
    private UserService userService;

    public DriverProfileLoader(Context context, UserService userService) {
        super(context);
        this.userService = userService;
    }

    @Override
    protected Driver run(Account account) throws Exception {
        // A failure fetching the profile propagates to the caller's onException. An IOException or
        // JSONException while fetching or saving the settings is only printed, so the profile is
        // still returned.
        Driver driverProfile = userService.getProfile();
        try {
            AppPreferences.saveMarketplaceSettings(userService.getMarketplaceSettings());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return driverProfile;
    }
}
