/*
 * Adapts AppModule.provideAccountManager to a Factory. On every call, get() asks the Context
 * provider for a Context and forwards it, with the module, to provideInstance.
 */
package com.miretor.wingdriver.di.module;

import android.accounts.AccountManager;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideAccountManagerFactory implements Factory<AccountManager> {
  private final AppModule module;
  private final Provider<Context> contextProvider;

  public ProvideAccountManagerFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AccountManager get() {
    return provideInstance(module, contextProvider.get());
  }

  public static ProvideAccountManagerFactory create(AppModule module, Provider<Context> contextProvider) {
    return new ProvideAccountManagerFactory(module, contextProvider);
  }

  /**
   * Static, so a caller that already holds the module and a Context can skip the Provider. A null
   * from the module method becomes a NullPointerException carrying the message below.
   */
  public static AccountManager provideInstance(AppModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideAccountManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
