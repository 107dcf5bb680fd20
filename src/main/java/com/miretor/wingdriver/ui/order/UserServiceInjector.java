/*
 * Dagger members injector for NewOrderDialogFragment that sets its userService from a Provider,
 * calling get() once per injectMembers call.
 */
package com.miretor.wingdriver.ui.order;

import com.miretor.wingdriver.data.client.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UserServiceInjector implements MembersInjector<NewOrderDialogFragment> {
  private Provider<UserService> userServiceProvider;

  public UserServiceInjector(Provider<UserService> userServiceProvider) {
    this.userServiceProvider = userServiceProvider;
  }

  /**
   * Static, so the field can be set without an injector instance; writing it directly requires
   * that field not to be private.
   */
  public static void injectUserService(NewOrderDialogFragment instance, UserService userService) {
    instance.userService = userService;
  }

  @Override
  public void injectMembers(NewOrderDialogFragment instance) {
    injectUserService(instance, userServiceProvider.get());
  }
}
