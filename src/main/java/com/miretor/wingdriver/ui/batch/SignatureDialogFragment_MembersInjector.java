/*
 * Injects PublicService into SignatureDialogFragment: injectMembers pulls one instance from the
 * provider on each call and hands it to injectPublicService, which writes it straight into the
 * fragment's package-private field and can also be called directly with an instance in hand.
 */
package com.miretor.wingdriver.ui.batch;

import com.miretor.wingdriver.data.client.PublicService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SignatureDialogFragment_MembersInjector implements MembersInjector<SignatureDialogFragment> {
  private Provider<PublicService> publicServiceProvider;

  public SignatureDialogFragment_MembersInjector(Provider<PublicService> publicServiceProvider) {
    this.publicServiceProvider = publicServiceProvider;
  }

  @Override
  public void injectMembers(SignatureDialogFragment instance) {
    injectPublicService(instance, publicServiceProvider.get());
  }

  public static void injectPublicService(SignatureDialogFragment instance, PublicService publicService) {
    instance.publicService = publicService;
  }
}
