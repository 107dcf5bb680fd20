/*
 * Dagger members injector for SenderSignatureFragment that fills its userService and publicService
 * fields from two Providers. Each injectMembers call reads each provider once, setting userService
 * before publicService.
 */
package com.miretor.wingdriver.ui.order;

import com.miretor.wingdriver.data.client.PublicService;
import com.miretor.wingdriver.data.client.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OrderServicesInjector implements MembersInjector<SenderSignatureFragment> {
  private Provider<UserService> userServiceProvider;

  private Provider<PublicService> publicServiceProvider;

  public OrderServicesInjector(
      Provider<UserService> userServiceProvider, Provider<PublicService> publicServiceProvider) {
    this.userServiceProvider = userServiceProvider;
    this.publicServiceProvider = publicServiceProvider;
  }

  /**
   * Static, so one field can be set without an injector instance; it writes the fragment's field
   * directly, so that field must not be private.
   */
  public static void injectUserService(SenderSignatureFragment instance, UserService userService) {
    instance.userService = userService;
  }

  public static void injectPublicService(
      SenderSignatureFragment instance, PublicService publicService) {
    instance.publicService = publicService;
  }

  @Override
  public void injectMembers(SenderSignatureFragment instance) {
    injectUserService(instance, userServiceProvider.get());
    injectPublicService(instance, publicServiceProvider.get());
  }
}
