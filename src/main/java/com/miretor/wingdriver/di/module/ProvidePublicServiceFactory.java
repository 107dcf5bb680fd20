/*
 * Adapts ApiModule.providePublicService to a Factory. get() takes an OkHttpClient from its
 * provider and passes it with the module to provideInstance, which returns a new PublicService or
 * throws on null.
 */
package com.miretor.wingdriver.di.module;

import com.miretor.wingdriver.data.client.PublicService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ProvidePublicServiceFactory implements Factory<PublicService> {
  private final ApiModule module;
  private final Provider<OkHttpClient> okHttpClientProvider;

  public ProvidePublicServiceFactory(ApiModule module, Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public PublicService get() {
    return provideInstance(module, okHttpClientProvider.get());
  }

  public static ProvidePublicServiceFactory create(ApiModule module, Provider<OkHttpClient> okHttpClientProvider) {
    return new ProvidePublicServiceFactory(module, okHttpClientProvider);
  }

  public static PublicService provideInstance(ApiModule instance, OkHttpClient okHttpClient) {
    return Preconditions.checkNotNull(instance.providePublicService(okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
  }
}
