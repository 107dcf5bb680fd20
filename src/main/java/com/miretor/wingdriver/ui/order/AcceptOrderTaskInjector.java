/*
 * Dagger members injector that sets AcceptOrderTask's userService from a Provider, calling get()
 * once per injectMembers call.
 */
package com.miretor.wingdriver.ui.order;

import com.miretor.wingdriver.data.client.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AcceptOrderTaskInjector implements MembersInjector<AcceptOrderTask> {
  private Provider<UserService> userServiceProvider;

  public AcceptOrderTaskInjector(Provider<UserService> userServiceProvider) {
    this.userServiceProvider = userServiceProvider;
  }

  /**
   * Writes the package-private field directly, which compiles only because this class shares
   * AcceptOrderTask's package.
   */
  public static void injectUserService(AcceptOrderTask instance, UserService userService) {
    instance.userService = userService;
  }

  @Override
  public void injectMembers(AcceptOrderTask instance) {
    injectUserService(instance, userServiceProvider.get());
  }
}
