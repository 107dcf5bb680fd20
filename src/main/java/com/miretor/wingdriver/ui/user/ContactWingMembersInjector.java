/*
 * Fills the userService field of a ContactWingTask. On each injectMembers call it takes a fresh
 * value from the provider given to the constructor and passes it to the static injectUserService,
 * which does the plain field assignment and can also be called directly with a service already in
 * hand.
 */
package com.miretor.wingdriver.ui.user;

import com.miretor.wingdriver.data.client.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContactWingMembersInjector implements MembersInjector<ContactWingTask> {

    private Provider<UserService> userServiceProvider;


    public ContactWingMembersInjector(Provider<UserService> userServiceProvider) {
        this.userServiceProvider = userServiceProvider;
    }

    public static void injectUserService(ContactWingTask instance, UserService userService) {
        instance.userService = userService;
    }

    @Override
    public void injectMembers(ContactWingTask instance) {
        injectUserService(instance, userServiceProvider.get());
    }
}
