/*
 * Supplies the UserService for the API layer. get() takes the OkHttpClient from its provider and
 * passes it to ApiModule.provideUserService, failing with a NullPointerException if the module
 * returns null.
 */
package com.miretor.wingdriver.di.module;

import com.miretor.wingdriver.data.client.UserService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ProvideUserServiceFactory implements Factory<UserService> {
  private final ApiModule module;
  private final Provider<OkHttpClient> okHttpClientProvider;

  public ProvideUserServiceFactory(ApiModule module, Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public UserService get() {
    // The client provider is read again on each call; this factory keeps no instance of its own.
    return provideInstance(module, okHttpClientProvider.get());
  }

  public static ProvideUserServiceFactory create(ApiModule module, Provider<OkHttpClient> okHttpClientProvider) {
    return new ProvideUserServiceFactory(module, okHttpClientProvider);
  }

  /**
   * Static, so the module call can be made without a factory instance.
   */
  public static UserService provideInstance(ApiModule instance, OkHttpClient okHttpClient) {
    return Preconditions.checkNotNull(instance.provideUserService(okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
  }
}
