/*
 * Adapts ApiModule.provideRxUserService to a Factory. Each get() pulls an OkHttpClient from its
 * provider, and provideInstance wraps it in a new RxUserService, throwing if the module returns
 * null.
 */
package com.miretor.wingdriver.di.module;

import com.miretor.wingdriver.data.client.RxUserService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ProvideRxUserServiceFactory implements Factory<RxUserService> {
  private final ApiModule module;
  private final Provider<OkHttpClient> okHttpClientProvider;

  public ProvideRxUserServiceFactory(ApiModule module, Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public RxUserService get() {
    return provideInstance(module, okHttpClientProvider.get());
  }

  public static ProvideRxUserServiceFactory create(ApiModule module, Provider<OkHttpClient> okHttpClientProvider) {
    return new ProvideRxUserServiceFactory(module, okHttpClientProvider);
  }

  /**
   * Static, so a caller holding a client can build the service without a Provider. The null check
   * throws a NullPointerException with the message below.
   */
  public static RxUserService provideInstance(ApiModule instance, OkHttpClient okHttpClient) {
    return Preconditions.checkNotNull(instance.provideRxUserService(okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
  }
}
