/*
 * Fills SyncDatabaseWorker2's injected UserService and PublicService fields, taking each from its
 * Provider once per injected worker. injectMembers calls the two static setters in turn. The
 * setters write the protected fields directly, relying on this class sharing the worker's package.
 */
package com.miretor.wingdriver.works;

import com.miretor.wingdriver.data.client.PublicService;
import com.miretor.wingdriver.data.client.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SyncDatabaseWorker2MembersInjector implements MembersInjector<SyncDatabaseWorker2> {
  private Provider<UserService> userServiceProvider;

  private Provider<PublicService> publicServiceProvider;

  public SyncDatabaseWorker2MembersInjector(
      Provider<UserService> userServiceProvider, Provider<PublicService> publicServiceProvider) {
    this.userServiceProvider = userServiceProvider;
    this.publicServiceProvider = publicServiceProvider;
  }

  @Override
  public void injectMembers(SyncDatabaseWorker2 instance) {
    injectUserService(instance, userServiceProvider.get());
    injectPublicService(instance, publicServiceProvider.get());
  }

  public static void injectUserService(SyncDatabaseWorker2 instance, UserService userService) {
    instance.userService = userService;
  }

  public static void injectPublicService(
      SyncDatabaseWorker2 instance, PublicService publicService) {
    instance.publicService = publicService;
  }
}
