/*
 * Supplies the App instance as the graph's Context and derives system objects from that injected
 * Context: the account manager, application and package info, the telephony manager and the class
 * loader.
 */
package com.miretor.wingdriver.di.module;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.miretor.wingdriver.App;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * Provides the application and the system objects read from it.
 */
@Module
public class AppModule {
    private final App application;

    public AppModule(App application) {
        this.application = application;
    }

    /**
     * Singleton and backed by the App itself, so every Context this module provides is the
     * application object.
     */
    @Provides
    @Singleton
    Context provideApplicationContext() {
        return application;
    }

    @Provides
    AccountManager provideAccountManager(Context context) {
        return AccountManager.get(context);
    }

    @Provides
    ApplicationInfo provideApplicationInfo(Context context) {
        return context.getApplicationInfo();
    }

    /**
     * The app's own package is always installed, so a lookup failure is not expected.
     */
    @Provides
    @Singleton
    PackageInfo providePackageInfo(Context context) {
        // The checked NameNotFoundException is rethrown wrapped in a RuntimeException, so the
        // provider method declares no checked exception.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    @Provides
    TelephonyManager provideTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Provides
    ClassLoader provideClassLoader(Context context) {
        return context.getClassLoader();
    }
}
