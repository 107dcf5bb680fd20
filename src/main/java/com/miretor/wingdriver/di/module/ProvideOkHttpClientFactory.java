/*
 * Adapts ApiModule.provideOkHttpClient to a Factory. get() resolves the Context, UserAgentProvider
 * and AccountManager providers and hands the values to provideInstance, which calls the module and
 * rejects a null client. The module method runs its builder on every call, so each get() returns a
 * separate OkHttpClient with its own ApiHeaders interceptor and timeouts.
 */
package com.miretor.wingdriver.di.module;

import android.accounts.AccountManager;
import android.content.Context;

import com.miretor.wingdriver.data.client.UserAgentProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final ApiModule module;
  private final Provider<Context> contextProvider;
  private final Provider<UserAgentProvider> userAgentProviderProvider;
  private final Provider<AccountManager> accountManagerProvider;

  public ProvideOkHttpClientFactory(ApiModule module, Provider<Context> contextProvider, Provider<UserAgentProvider> userAgentProviderProvider, Provider<AccountManager> accountManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.userAgentProviderProvider = userAgentProviderProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public OkHttpClient get() {
    // All three providers are queried on every call, left to right, before the module method runs.
    return provideInstance(module, contextProvider.get(), userAgentProviderProvider.get(), accountManagerProvider.get());
  }

  public static ProvideOkHttpClientFactory create(ApiModule module, Provider<Context> contextProvider, Provider<UserAgentProvider> userAgentProviderProvider, Provider<AccountManager> accountManagerProvider) {
    return new ProvideOkHttpClientFactory(module, contextProvider, userAgentProviderProvider, accountManagerProvider);
  }

  /**
   * Static entry point for callers that already hold the three values. A null client throws with
   * the message below.
   */
  public static OkHttpClient provideInstance(ApiModule instance, Context context, UserAgentProvider userAgentProvider, AccountManager accountManager) {
    return Preconditions.checkNotNull(instance.provideOkHttpClient(context, userAgentProvider, accountManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
