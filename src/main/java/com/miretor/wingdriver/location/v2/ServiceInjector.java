/*
 * Dagger members injector that assigns LocationUpdatesService.publicService. That field is
 * package-private, which lets this class in the same package set it directly. Every injectMembers
 * call asks the provider for a value.
 */
package com.miretor.wingdriver.location.v2;

import com.miretor.wingdriver.data.client.PublicService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ServiceInjector implements MembersInjector<LocationUpdatesService> {
	
	private Provider<PublicService> publicServiceProvider;
	
	public ServiceInjector(Provider<PublicService> publicServiceProvider) {
		this.publicServiceProvider = publicServiceProvider;
	}

	public static void injectPublicService(LocationUpdatesService instance, PublicService publicService) {
		instance.publicService = publicService;
	}
	
	@Override
	public void injectMembers(LocationUpdatesService instance) {
		ServiceInjector.injectPublicService(instance, this.publicServiceProvider.get());
	}
}
