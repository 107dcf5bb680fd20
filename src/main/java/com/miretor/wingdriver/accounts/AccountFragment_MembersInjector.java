/*
 * Dagger member injector for AccountFragment: injectMembers takes a UserService from the provider
 * given at construction and writes it into the fragment's protected field.
 */
package com.miretor.wingdriver.accounts;

import com.miretor.wingdriver.data.client.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AccountFragment_MembersInjector implements MembersInjector<AccountFragment> {
  private Provider<UserService> userServiceProvider;

  public AccountFragment_MembersInjector(Provider<UserService> userServiceProvider) {
    this.userServiceProvider = userServiceProvider;
  }

  public static void injectUserService(AccountFragment instance, UserService userService) {
    instance.userService = userService;
  }

  @Override
  public void injectMembers(AccountFragment instance) {
    // Each call asks the provider again, so whether fragments share one service depends on how it
    // is bound.
    injectUserService(instance, userServiceProvider.get());
  }
}
