/*
 * Dagger members injector that sets UpdateOrderStatusTask's userService from a Provider, calling
 * get() once per injectMembers call.
 */
package com.miretor.wingdriver.ui.order;

import com.miretor.wingdriver.data.client.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UpdateOrderStatusTaskInjector implements MembersInjector<UpdateOrderStatusTask> {
  private Provider<UserService> userServiceProvider;

  public UpdateOrderStatusTaskInjector(Provider<UserService> userServiceProvider) {
    this.userServiceProvider = userServiceProvider;
  }

  /**
   * Assigns the package-private field directly, possible only because this class shares the task's
   * package.
   */
  public static void injectUserService(UpdateOrderStatusTask instance, UserService userService) {
    instance.userService = userService;
  }

  @Override
  public void injectMembers(UpdateOrderStatusTask instance) {
    injectUserService(instance, userServiceProvider.get());
  }
}
