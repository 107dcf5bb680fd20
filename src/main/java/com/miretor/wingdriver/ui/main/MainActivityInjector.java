/*
 * Dagger members injector that assigns a LogoutService and a UserService to a MainActivity's
 * fields. Each static method does one plain assignment, so a caller can set a single field
 * directly. injectMembers fetches both values by calling get() on their providers every time it
 * runs.
 */
package com.miretor.wingdriver.ui.main;

import com.miretor.wingdriver.accounts.LogoutService;
import com.miretor.wingdriver.data.client.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivityInjector implements MembersInjector<MainActivity> {
  private Provider<LogoutService> logoutServiceProvider;

  private Provider<UserService> userServiceProvider;

  public MainActivityInjector(
      Provider<LogoutService> logoutServiceProvider, Provider<UserService> userServiceProvider) {
    this.logoutServiceProvider = logoutServiceProvider;
    this.userServiceProvider = userServiceProvider;
  }

  public static void injectLogoutService(
      MainActivity instance, LogoutService logoutService) {
    instance.logoutService = logoutService;
  }

  public static void injectUserService(
      MainActivity instance, UserService userService) {
    instance.userService = userService;
  }

  @Override
  public void injectMembers(MainActivity  instance) {
    injectLogoutService(instance, logoutServiceProvider.get());
    injectUserService(instance, userServiceProvider.get());
  }
}
