/*
 * Injects a UserService into UpdateChargeItemsTask. injectMembers takes one service from the
 * provider per call and assigns it with the static injectUserService, which can also be called
 * directly with a ready service.
 */
package com.miretor.wingdriver.ui.order;

import com.miretor.wingdriver.data.client.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UpdateChargeItemsTaskMembersInjector
    implements MembersInjector<UpdateChargeItemsTask> {
  private Provider<UserService> userServiceProvider;

  public UpdateChargeItemsTaskMembersInjector(Provider<UserService> userServiceProvider) {
    this.userServiceProvider = userServiceProvider;
  }

  @Override
  public void injectMembers(UpdateChargeItemsTask instance) {
    // The provider is asked again on every injection; whether it returns the same service depends
    // on its binding.
    injectUserService(instance, userServiceProvider.get());
  }

  public static void injectUserService(
      UpdateChargeItemsTask instance, UserService userService) {
    instance.userService = userService;
  }
}
