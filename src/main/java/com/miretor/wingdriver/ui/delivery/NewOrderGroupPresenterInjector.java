/*
 * Sets the userService field of a NewOrderGroupPresenter. injectMembers takes a value from the
 * provider on each call and hands it to the static injectUserService, which writes the field
 * directly and can also be used alone when a UserService is already at hand.
 */
package com.miretor.wingdriver.ui.delivery;

import com.miretor.wingdriver.data.client.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NewOrderGroupPresenterInjector
    implements MembersInjector<NewOrderGroupPresenter> {
  private Provider<UserService> userServiceProvider;

  public NewOrderGroupPresenterInjector(Provider<UserService> userServiceProvider) {
    this.userServiceProvider = userServiceProvider;
  }

  public static void injectUserService(NewOrderGroupPresenter instance, UserService userService) {
    instance.userService = userService;
  }

  @Override
  public void injectMembers(NewOrderGroupPresenter instance) {
    injectUserService(instance, userServiceProvider.get());
  }
}
