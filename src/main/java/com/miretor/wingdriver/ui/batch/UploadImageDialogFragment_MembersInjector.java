/*
 * Injects PublicService into UploadImageDialogFragment: injectMembers pulls one instance from the
 * provider on each call and hands it to injectPublicService, which writes it straight into the
 * fragment's package-private field and can also be called directly with an instance in hand.
 */
package com.miretor.wingdriver.ui.batch;

import com.miretor.wingdriver.data.client.PublicService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UploadImageDialogFragment_MembersInjector implements MembersInjector<UploadImageDialogFragment> {
  private Provider<PublicService> publicServiceProvider;

  public UploadImageDialogFragment_MembersInjector(Provider<PublicService> publicServiceProvider) {
    this.publicServiceProvider = publicServiceProvider;
  }

  @Override
  public void injectMembers(UploadImageDialogFragment instance) {
    injectPublicService(instance, publicServiceProvider.get());
  }

  public static void injectPublicService(UploadImageDialogFragment instance, PublicService publicService) {
    instance.publicService = publicService;
  }
}
