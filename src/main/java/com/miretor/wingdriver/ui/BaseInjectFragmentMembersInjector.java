/*
 * Dagger members injector for BaseInjectFragment. It keeps one provider per injected service.
 * injectMembers asks each provider for a value and writes it straight into the fragment's
 * protected field. Each static inject method sets exactly one field and can be called on its own.
 * The direct field writes work because this class sits in the same package as the fragment.
 */
package com.miretor.wingdriver.ui;

import com.miretor.wingdriver.data.client.PublicService;
import com.miretor.wingdriver.data.client.RxUserService;
import com.miretor.wingdriver.data.client.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseInjectFragmentMembersInjector implements MembersInjector<BaseInjectFragment> {
  private Provider<PublicService> publicServiceProvider;

  private Provider<UserService> userServiceProvider;

  private Provider<RxUserService> rxUserServiceProvider;

  public BaseInjectFragmentMembersInjector(Provider<PublicService> publicServiceProvider,
      Provider<UserService> userServiceProvider, Provider<RxUserService> rxUserServiceProvider) {
    this.publicServiceProvider = publicServiceProvider;
    this.userServiceProvider = userServiceProvider;
    this.rxUserServiceProvider = rxUserServiceProvider;
  }

  public static void injectPublicService(BaseInjectFragment instance,
      PublicService publicService) {
    instance.publicService = publicService;
  }

  public static void injectRxUserService(BaseInjectFragment instance,
      RxUserService rxUserService) {
    instance.rxUserService = rxUserService;
  }

  public static void injectUserService(BaseInjectFragment instance, UserService userService) {
    instance.userService = userService;
  }

  @Override
  public void injectMembers(BaseInjectFragment instance) {
    // Each provider is asked again on every call, so whether fragments share instances depends on
    // the providers' scopes. Fields are set in the order public, user, then Rx.
    injectPublicService(instance, publicServiceProvider.get());
    injectUserService(instance, userServiceProvider.get());
    injectRxUserService(instance, rxUserServiceProvider.get());
  }
}
