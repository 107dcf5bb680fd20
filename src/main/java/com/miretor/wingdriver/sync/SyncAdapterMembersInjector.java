/*
 * Dagger members injector for OrderSyncAdapter that holds providers for the user and public
 * service clients. On injectMembers it pulls one instance from each provider and writes it into
 * the adapter's package-visible fields through the static setters.
 */
package com.miretor.wingdriver.sync;

import com.miretor.wingdriver.data.client.PublicService;
import com.miretor.wingdriver.data.client.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SyncAdapterMembersInjector implements MembersInjector<OrderSyncAdapter> {
    private Provider<UserService> userServiceProvider;
    private Provider<PublicService> publicServiceProvider;

    public SyncAdapterMembersInjector(Provider<UserService> userServiceProvider,
            Provider<PublicService> publicServiceProvider) {
        this.userServiceProvider = userServiceProvider;
        this.publicServiceProvider = publicServiceProvider;
    }

    /**
     * Static so it works on any adapter instance; it writes the field directly, which relies on
     * the field being package-private and this class sharing its package.
     */
    public static void setPublicService(OrderSyncAdapter orderSyncAdapter, PublicService publicService) {
        orderSyncAdapter.publicService = publicService;
    }

    public static void setUserService(OrderSyncAdapter orderSyncAdapter, UserService userService) {
        orderSyncAdapter.userService = userService;
    }

    @Override
    public void injectMembers(OrderSyncAdapter instance) {
        // Each call asks the provider again, so whether a client instance is shared depends on the
        // provider's scope.
        setUserService(instance, userServiceProvider.get());
        setPublicService(instance, publicServiceProvider.get());
    }
}
