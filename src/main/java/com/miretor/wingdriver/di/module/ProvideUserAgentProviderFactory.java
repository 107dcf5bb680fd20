/*
 * Builds the UserAgentProvider for the API client. get() reads the application info, package info,
 * TelephonyManager and ClassLoader from their providers and passes all four to
 * ApiModule.provideUserAgentProvider. The static provideInstance holds the actual module call, so
 * it can also be used with values already in hand; create() builds the factory from the module and
 * the four providers. A null result from the module is rejected with a NullPointerException.
 */
package com.miretor.wingdriver.di.module;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import com.miretor.wingdriver.data.client.UserAgentProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProvideUserAgentProviderFactory implements Factory<UserAgentProvider> {
  private final ApiModule module;
  private final Provider<ApplicationInfo> applicationInfoProvider;
  private final Provider<PackageInfo> packageInfoProvider;
  private final Provider<TelephonyManager> telephonyManagerProvider;
  private final Provider<ClassLoader> classLoaderProvider;

  public ProvideUserAgentProviderFactory(ApiModule module, Provider<ApplicationInfo> applicationInfoProvider, Provider<PackageInfo> packageInfoProvider, Provider<TelephonyManager> telephonyManagerProvider, Provider<ClassLoader> classLoaderProvider) {
    this.module = module;
    this.applicationInfoProvider = applicationInfoProvider;
    this.packageInfoProvider = packageInfoProvider;
    this.telephonyManagerProvider = telephonyManagerProvider;
    this.classLoaderProvider = classLoaderProvider;
  }

  @Override
  public UserAgentProvider get() {
    // The providers are read in argument order on every call, so each get() may trigger four
    // upstream lookups and keeps no instance of its own.
    return provideInstance(module, applicationInfoProvider.get(), packageInfoProvider.get(), telephonyManagerProvider.get(), classLoaderProvider.get());
  }

  public static ProvideUserAgentProviderFactory create(ApiModule module, Provider<ApplicationInfo> applicationInfoProvider, Provider<PackageInfo> packageInfoProvider, Provider<TelephonyManager> telephonyManagerProvider, Provider<ClassLoader> classLoaderProvider) {
    return new ProvideUserAgentProviderFactory(module, applicationInfoProvider, packageInfoProvider, telephonyManagerProvider, classLoaderProvider);
  }

  public static UserAgentProvider provideInstance(ApiModule instance, ApplicationInfo applicationInfo, PackageInfo packageInfo, TelephonyManager telephonyManager, ClassLoader classLoader) {
    return Preconditions.checkNotNull(instance.provideUserAgentProvider(applicationInfo, packageInfo, telephonyManager, classLoader), "Cannot return null from a non-@Nullable @Provides method");
  }
}
