/*
 * Adapts AppModule.provideApplicationContext to a Factory that needs no other provider. get()
 * defers to the static provideInstance, which rejects a null result.
 */
package com.miretor.wingdriver.di.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideApplicationContextFactory implements Factory<Context> {
  private final AppModule module;

  /**
   * Keeps no result of its own, so each get() calls the module method again. Here that call
   * returns the same App every time.
   */
  public ProvideApplicationContextFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideInstance(module);
  }

  public static ProvideApplicationContextFactory create(AppModule module) {
    return new ProvideApplicationContextFactory(module);
  }

  public static Context provideInstance(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideApplicationContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
