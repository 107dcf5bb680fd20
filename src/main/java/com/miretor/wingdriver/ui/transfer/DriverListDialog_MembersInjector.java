/*
 * Supplies DriverListDialog with its UserService. injectMembers takes a fresh instance from the
 * provider and writes it into the dialog's package-private field through the static
 * injectUserService, which other code can also call directly.
 */
package com.miretor.wingdriver.ui.transfer;

import com.miretor.wingdriver.data.client.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DriverListDialog_MembersInjector implements MembersInjector<DriverListDialog> {

    private Provider<UserService> userServiceProvider;

    public DriverListDialog_MembersInjector(Provider<UserService> userServiceProvider) {
        this.userServiceProvider = userServiceProvider;
    }

    public static void injectUserService(DriverListDialog instance, UserService userService) {
        instance.userService = userService;
    }

    @Override
    public void injectMembers(DriverListDialog instance) {
        injectUserService(instance, userServiceProvider.get());
    }
}
