/*
 * Dagger members injector for DeliverySignatureFragment that fills its userService and
 * publicService fields from two Providers. Each injectMembers call reads each provider once,
 * setting userService first and publicService second.
 */
package com.miretor.wingdriver.ui.order;

import com.miretor.wingdriver.data.client.PublicService;
import com.miretor.wingdriver.data.client.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OrderTaskServicesInjector implements MembersInjector<DeliverySignatureFragment> {
  private Provider<UserService> userServiceProvider;

  private Provider<PublicService> publicServiceProvider;

  public OrderTaskServicesInjector(
      Provider<UserService> userServiceProvider, Provider<PublicService> publicServiceProvider) {
    this.userServiceProvider = userServiceProvider;
    this.publicServiceProvider = publicServiceProvider;
  }

  /**
   * Static, so a single field can be set without an injector instance; the direct write means the
   * fragment's field must not be private.
   */
  public static void injectUserService(DeliverySignatureFragment instance, UserService userService) {
    instance.userService = userService;
  }

  public static void injectPublicService(
      DeliverySignatureFragment instance, PublicService publicService) {
    instance.publicService = publicService;
  }

  @Override
  public void injectMembers(DeliverySignatureFragment instance) {
    injectUserService(instance, userServiceProvider.get());
    injectPublicService(instance, publicServiceProvider.get());
  }
}
