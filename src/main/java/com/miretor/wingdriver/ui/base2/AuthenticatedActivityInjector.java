/*
 * Dagger MembersInjector that fills the three @Inject fields of AuthenticatedActivity.
 * injectMembers takes a value from each provider at call time, in the order logout, user, public,
 * and writes it through the static setters, which can also be called on their own.
 */
package com.miretor.wingdriver.ui.base2;

import com.miretor.wingdriver.accounts.LogoutService;
import com.miretor.wingdriver.data.client.PublicService;
import com.miretor.wingdriver.data.client.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AuthenticatedActivityInjector implements MembersInjector<AuthenticatedActivity> {
  private Provider<LogoutService> logoutServiceProvider;

  private Provider<UserService> userServiceProvider;

  private Provider<PublicService> publicServiceProvider;

  public AuthenticatedActivityInjector(Provider<LogoutService> logoutServiceProvider,
      Provider<UserService> userServiceProvider, Provider<PublicService> publicServiceProvider) {
    this.logoutServiceProvider = logoutServiceProvider;
    this.userServiceProvider = userServiceProvider;
    this.publicServiceProvider = publicServiceProvider;
  }

  /**
   * The static setters assign the protected fields directly, which works because this class is in
   * the same package as the activity.
   */
  public static void injectLogoutService(
      AuthenticatedActivity instance, LogoutService logoutService) {
    instance.logoutService = logoutService;
  }

  public static void injectPublicService(AuthenticatedActivity instance, PublicService publicService) {
    instance.publicService = publicService;
  }

  public static void injectUserService(AuthenticatedActivity instance, UserService userService) {
    instance.userService = userService;
  }

  @Override
  public void injectMembers(AuthenticatedActivity instance) {
    // get() runs on every injection, so whether two activities share an instance depends on how
    // each provider is scoped.
    injectLogoutService(instance, logoutServiceProvider.get());
    injectUserService(instance, userServiceProvider.get());
    injectPublicService(instance, publicServiceProvider.get());
  }
}
