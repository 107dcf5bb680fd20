/*
 * Adapts AppModule.provideApplicationInfo to a Factory. get() resolves a Context from its provider
 * and passes it with the module to provideInstance.
 */
package com.miretor.wingdriver.di.module;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideApplicationInfoFactory implements Factory<ApplicationInfo> {
  private final AppModule module;
  private final Provider<Context> contextProvider;

  public ProvideApplicationInfoFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  /**
   * Nothing is cached, so each call fetches a Context and asks it for its ApplicationInfo anew.
   */
  @Override
  public ApplicationInfo get() {
    return provideInstance(module, contextProvider.get());
  }

  public static ProvideApplicationInfoFactory create(AppModule module, Provider<Context> contextProvider) {
    return new ProvideApplicationInfoFactory(module, contextProvider);
  }

  /**
   * A null from the module method is turned into a NullPointerException with the message below
   * instead of being returned.
   */
  public static ApplicationInfo provideInstance(AppModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideApplicationInfo(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
