/*
 * Adapts AppModule.provideClassLoader to a Factory. get() resolves a Context on every call, and
 * provideInstance returns that Context's class loader or throws if the module yields null.
 */
package com.miretor.wingdriver.di.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideClassLoaderFactory implements Factory<ClassLoader> {
  private final AppModule module;
  private final Provider<Context> contextProvider;

  public ProvideClassLoaderFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ClassLoader get() {
    return provideInstance(module, contextProvider.get());
  }

  public static ProvideClassLoaderFactory create(AppModule module, Provider<Context> contextProvider) {
    return new ProvideClassLoaderFactory(module, contextProvider);
  }

  /**
   * Static entry point for callers that already hold a Context. The check throws a
   * NullPointerException with the given message on a null loader.
   */
  public static ClassLoader provideInstance(AppModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideClassLoader(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
