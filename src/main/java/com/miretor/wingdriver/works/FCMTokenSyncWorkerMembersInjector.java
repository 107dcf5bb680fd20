/*
 * Sets FCMTokenSyncWorker's injected UserService field from a Provider, calling get() once per
 * injected instance. The static method writes the protected field directly, which works because
 * this class shares the worker's package.
 */
package com.miretor.wingdriver.works;

import com.miretor.wingdriver.data.client.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FCMTokenSyncWorkerMembersInjector implements MembersInjector<FCMTokenSyncWorker> {
  private Provider<UserService> userServiceProvider;

  public FCMTokenSyncWorkerMembersInjector(Provider<UserService> userServiceProvider) {
    this.userServiceProvider = userServiceProvider;
  }

  @Override
  public void injectMembers(FCMTokenSyncWorker instance) {
    injectUserService(instance, userServiceProvider.get());
  }

  public static void injectUserService(FCMTokenSyncWorker instance, UserService userService) {
    instance.userService = userService;
  }
}
