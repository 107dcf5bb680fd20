/*
 * Adapts AppModule.providePackageInfo to a Factory. get() resolves a Context and passes it with
 * the module to provideInstance, which returns the app's PackageInfo or throws on null.
 */
package com.miretor.wingdriver.di.module;

import android.content.Context;
import android.content.pm.PackageInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvidePackageInfoFactory implements Factory<PackageInfo> {
  private final AppModule module;
  private final Provider<Context> contextProvider;

  public ProvidePackageInfoFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public PackageInfo get() {
    return provideInstance(module, contextProvider.get());
  }

  public static ProvidePackageInfoFactory create(AppModule module, Provider<Context> contextProvider) {
    return new ProvidePackageInfoFactory(module, contextProvider);
  }

  /**
   * A missing package never reaches this check: the module method already throws a
   * RuntimeException wrapping NameNotFoundException, and nothing here catches it.
   */
  public static PackageInfo provideInstance(AppModule instance, Context context) {
    return Preconditions.checkNotNull(instance.providePackageInfo(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
