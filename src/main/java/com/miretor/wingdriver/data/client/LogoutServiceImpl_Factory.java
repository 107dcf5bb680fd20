/*
 * Provider that builds a new LogoutServiceImpl on each get call, from a context provider and an
 * account manager provider. create wraps the two providers in a factory, and newInstance calls the
 * constructor directly with ready values.
 */
package com.miretor.wingdriver.data.client;

import android.accounts.AccountManager;
import android.content.Context;

import javax.inject.Provider;

public final class LogoutServiceImpl_Factory implements Provider<LogoutServiceImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountManager> accountManagerProvider;

  public LogoutServiceImpl_Factory(
      Provider<Context> contextProvider, Provider<AccountManager> accountManagerProvider) {
    this.contextProvider = contextProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public LogoutServiceImpl get() {
    // Both providers are queried on every call, so this class caches no instance.
    return newInstance(contextProvider.get(), accountManagerProvider.get());
  }

  public static LogoutServiceImpl_Factory create(
      Provider<Context> contextProvider, Provider<AccountManager> accountManagerProvider) {
    return new LogoutServiceImpl_Factory(contextProvider, accountManagerProvider);
  }

  public static LogoutServiceImpl newInstance(Context context, AccountManager accountManager) {
    return new LogoutServiceImpl(context, accountManager);
  }
}
