/*
 * Supplies a TelephonyManager to Dagger's graph. get() takes a Context from its provider on each
 * call and hands it to AppModule.provideTelephonyManager. A null result fails instead of being
 * injected.
 */
package com.miretor.wingdriver.di.module;

import android.content.Context;
import android.telephony.TelephonyManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideTelephonyManagerFactory implements Factory<TelephonyManager> {
  private final AppModule module;
  private final Provider<Context> contextProvider;

  public ProvideTelephonyManagerFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public TelephonyManager get() {
    // Nothing is cached here: every get() reads the Context provider and calls the module again.
    return provideInstance(module, contextProvider.get());
  }

  public static ProvideTelephonyManagerFactory create(AppModule module, Provider<Context> contextProvider) {
    return new ProvideTelephonyManagerFactory(module, contextProvider);
  }

  public static TelephonyManager provideInstance(AppModule instance, Context context) {
    // checkNotNull throws a NullPointerException with this message when the module returns null.
    return Preconditions.checkNotNull(instance.provideTelephonyManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
