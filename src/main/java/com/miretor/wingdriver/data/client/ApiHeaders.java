/*
 * OkHttp interceptor that rewrites every outgoing request with fixed JSON, app and device headers,
 * an optional marketplace header and a bearer token. The token is read from the first account of
 * the "com.shipox.driver" type with AccountManager.peekAuthToken, which returns only an already
 * cached token and never prompts the user. The original method and body are carried over
 * unchanged.
 */
package com.miretor.wingdriver.data.client;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.miretor.wingdriver.DeviceIdProviderRegistry;
import com.miretor.wingdriver.utility.AppPreferences;

import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class ApiHeaders implements Interceptor {
    private UserAgentProvider userAgentProvider;
    private AccountManager accountManager;

    public ApiHeaders(UserAgentProvider userAgentProvider, AccountManager accountManager) {
        this.userAgentProvider = userAgentProvider;
        this.accountManager = accountManager;
    }

    /**
     * Returns null when no account of the type exists or no token is cached. Only the first
     * account is consulted.
     */
    public String getToken() {
        Account[] accounts = accountManager.getAccountsByType("com.shipox.driver");
        String authToken = null;
        if (accounts.length != 0) {
            authToken = accountManager.peekAuthToken(accounts[0], "com.shipox.driver");
        }
        return authToken;
    }
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        AppPreferences.resolveMarketplaceId();
        // header replaces any value of the same name already on the request. The device id falls
        // back to an empty string when no provider is registered, and the device details are
        // URL-encoded as UTF-8 so they fit in a header value.
        Request.Builder requestBuilder = original.newBuilder()
                .header("Content-Type", "application/json")
                .header("Accept", "application/json")
                .header("Content-Encoding", "gzip")
                .header("x-app-type", "driver_android")
                .header("x-device-uuid", DeviceIdProviderRegistry.getDeviceIdProviderInterface() != null ? (DeviceIdProviderRegistry.getDeviceIdProviderInterface().getDeviceId()) : "")
                .header("x-app-version", "1.6.3")
                .header("x-device-details", URLEncoder.encode(userAgentProvider.get(), "utf-8"));
        // Skipped when the stored ids equal "0". addHeader appends rather than replaces, so an
        // existing marketplace_ids header on the request is kept alongside this one.
        if (!"0".equals(AppPreferences.getMarketplaceIds()))
            requestBuilder.addHeader("marketplace_ids", AppPreferences.resolveMarketplaceId().toString());
        String acctoken = getToken();
        // The token is left out when absent, and for any URL containing check_version even when a
        // token exists.
        if (acctoken != null){
            if (!original.url().toString().contains("check_version"))
                requestBuilder.header("Authorization", "Bearer " + acctoken);
        }
        requestBuilder.method(original.method(), original.body());
        Request request = requestBuilder
                .build();
        return chain.proceed(request);
    }
}
