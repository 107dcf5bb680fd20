/*
 * Sets the userService field of an OrderGroupPresenter. injectMembers takes a value from the
 * provider on each call and passes it to the static injectUserService, which writes the field
 * directly and can also be used alone with a known UserService.
 */
package com.miretor.wingdriver.ui.delivery;

import com.miretor.wingdriver.data.client.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OrderGroupPresenterInjector
    implements MembersInjector<OrderGroupPresenter> {
  private Provider<UserService> userServiceProvider;

  public OrderGroupPresenterInjector(Provider<UserService> userServiceProvider) {
    this.userServiceProvider = userServiceProvider;
  }

  public static void injectUserService(OrderGroupPresenter instance, UserService userService) {
    instance.userService = userService;
  }

  @Override
  public void injectMembers(OrderGroupPresenter instance) {
    injectUserService(instance, userServiceProvider.get());
  }
}
