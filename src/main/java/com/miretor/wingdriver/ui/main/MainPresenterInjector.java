/*
 * Dagger members injector that sets MainPresenter's userService, calling get() on its provider
 * each time injectMembers runs. The static method is the one plain assignment it uses.
 */
package com.miretor.wingdriver.ui.main;

import com.miretor.wingdriver.data.client.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainPresenterInjector implements MembersInjector<MainPresenter> {
  private Provider<UserService> userServiceProvider;

  public MainPresenterInjector(Provider<UserService> userServiceProvider) {
    this.userServiceProvider = userServiceProvider;
  }

  public static void injectUserService(
      MainPresenter instance, UserService userService) {
    instance.userService = userService;
  }

  @Override
  public void injectMembers(MainPresenter  instance) {
    injectUserService(instance, userServiceProvider.get());
  }
}
