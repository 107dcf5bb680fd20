/*
 * Gives OrderItemsPresenter its UserService by writing the package-private field directly, so that
 * field cannot become private. injectMembers takes a value from the provider on every call, while
 * the static setter lets a caller pass the service itself.
 */
package com.miretor.wingdriver.ui.delivery;

import com.miretor.wingdriver.data.client.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OrderItemsPresenter_MembersInjector implements MembersInjector<OrderItemsPresenter> {
    private Provider<UserService> userServiceProvider;

    public OrderItemsPresenter_MembersInjector(Provider<UserService> userServiceProvider) {
        this.userServiceProvider = userServiceProvider;
    }

    public static void injectUserService(OrderItemsPresenter instance, UserService userService) {
        instance.userService = userService;
    }

    @Override
    public void injectMembers(OrderItemsPresenter instance) {
        OrderItemsPresenter_MembersInjector.injectUserService(instance, userServiceProvider.get());
    }
}
