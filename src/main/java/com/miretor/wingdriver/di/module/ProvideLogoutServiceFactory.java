/*
 * Adapts ApiModule.provideLogoutService to a Factory. On every get() it resolves a Context and an
 * AccountManager from their providers and passes both to provideInstance. The factory keeps no
 * result, and the module method constructs a new LogoutServiceImpl on each call, so each get()
 * yields a separate instance.
 */
package com.miretor.wingdriver.di.module;

import android.accounts.AccountManager;
import android.content.Context;

import com.miretor.wingdriver.accounts.LogoutService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideLogoutServiceFactory implements Factory<LogoutService> {
  private final ApiModule module;
  private final Provider<Context> contextProvider;
  private final Provider<AccountManager> accountManagerProvider;

  public ProvideLogoutServiceFactory(ApiModule module, Provider<Context> contextProvider, Provider<AccountManager> accountManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public LogoutService get() {
    // Java evaluates arguments left to right, so the Context provider is asked before the
    // AccountManager provider.
    return provideInstance(module, contextProvider.get(), accountManagerProvider.get());
  }

  public static ProvideLogoutServiceFactory create(ApiModule module, Provider<Context> contextProvider, Provider<AccountManager> accountManagerProvider) {
    return new ProvideLogoutServiceFactory(module, contextProvider, accountManagerProvider);
  }

  /**
   * Callers holding both values can use this directly. A null from the module method throws with
   * the message below.
   */
  public static LogoutService provideInstance(ApiModule instance, Context context, AccountManager accountManager) {
    return Preconditions.checkNotNull(instance.provideLogoutService(context, accountManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
